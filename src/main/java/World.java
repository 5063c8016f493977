import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The stage being played: its map, gold, population, buildings and attackers. loadStage reads a
 * stage from the data file, and update moves it on one tick.
 */
public class World
{
	private static World instance;

	public StageMap tileMap;
	public int stage;
	/**
	 * Game time in ms.
	 */
	public long time;
	public int gold;
	public int maxGold;
	public int population;
	public int populationCap;
	/**
	 * Sum of the completed buildings' stats[2].
	 */
	public int housingCap;
	/**
	 * The view's place on the screen.
	 */
	public int cameraX;
	public int cameraY;
	/**
	 * Percent added to every price but rewards.
	 */
	public int discount;
	/**
	 * Digit sheet for the building panel.
	 */
	public Sprite display;
	public Vector units = new Vector();
	public Vector buildings = new Vector();
	private Properties data;
	private Hashtable configs = new Hashtable();

	public static World getInstance()
	{
		// The world is made on first use. reset drops it, so the next call makes a fresh one.
		if (instance == null) instance = new World();
		return instance;
	}

	/**
	 * Drops the world, and its map, for a new game.
	 */
	public static void reset()
	{
		// The map is cleared before the world is dropped, so the next world starts with an empty
		// map.
		if (instance != null && instance.tileMap != null) instance.tileMap.clearMap();
		instance = null;
	}

	/**
	 * Loads stage n from the data file: its map, gold, caps, discount, buildings (config id, tile x,
	 * tile z, level) and attackers (config id, spawn tile x and y, goal tile x and y, level).
	 */
	public void loadStage(int n)
	{
		stage = n;
		data = new Properties("/data.txt");
		display = Sprite.load("/numDisplay.png", true);
		String key = "stage" + n;
		discount = data.getInt(key + ".discount");
		gold = data.getInt(key + ".gold");
		maxGold = data.getInt(key + ".maxGold");
		populationCap = data.getInt(key + ".populationCap");
		time = 0;
		population = 0;
		housingCap = 0;
		tileMap = new StageMap(data.getInt(key + ".mode"), data.getStrings(key + ".layers"), data.getString(key + ".info"),
				data.getString(key + ".sheet"));
		tileMap.setCamera(data.getInt(key + ".cameraX"), data.getInt(key + ".cameraY"), Screen.width, Screen.height);
		buildings.removeAllElements();
		units.removeAllElements();
		String[] b = data.getStrings(key + ".buildings");
		// Entries are read in groups of four. An incomplete group at the end is ignored.
		for (int i = 0; i + 3 < b.length; i += 4)
			addBuilding(b[i], Integer.parseInt(b[i + 1]), Integer.parseInt(b[i + 2]), Integer.parseInt(b[i + 3]));
		String[] a = data.getStrings(key + ".attackers");
		// Entries are read in groups of six. Tile positions become pixels, because Unit takes
		// pixel coordinates.
		for (int i = 0; i + 5 < a.length; i += 6)
		{
			TilePoint from = tileMap.tileToPixel(Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
			TilePoint to = tileMap.tileToPixel(Integer.parseInt(a[i + 3]), Integer.parseInt(a[i + 4]));
			addUnit(a[i], from.x, from.y, to.x, to.y, Integer.parseInt(a[i + 5]));
		}
	}

	/**
	 * There is one config per id, shared by every building and unit of that id. The cache outlives
	 * loadStage within this world, so refreshPrices reaches them all.
	 */
	private UnitConfig config(String id)
	{
		UnitConfig config = (UnitConfig) configs.get(id);
		if (config == null)
		{
			config = new UnitConfig(id, 0, data);
			configs.put(id, config);
		}
		return config;
	}

	/**
	 * Puts up a building, under construction; a defender with a special gets a ChainRenderer.
	 */
	public Building addBuilding(String id, int tileX, int tileZ, int level)
	{
		UnitConfig config = config(id);
		// A building's first argument is its index in buildings.
		Building building = new Building(buildings.size(), 0, config, tileX, tileZ);
		building.setLevel(level);
		if (config.specialIndex > 0) building.renderer = new ChainRenderer(building);
		buildings.addElement(building);
		return building;
	}

	public Unit addUnit(String id, int x, int y, int x2, int y2, int level)
	{
		Unit unit = new Unit(x, y, x2, y2, config(id), level);
		units.addElement(unit);
		return unit;
	}

	public void refreshPrices()
	{
		for (java.util.Enumeration e = configs.elements(); e.hasMoreElements();)
			((UnitConfig) e.nextElement()).computePrices();
	}

	/**
	 * A bar of 12 steps, of which step are filled.
	 */
	public void drawProgressBar(Graphics g, int step, int x, int y, boolean highlighted)
	{
		g.setClip(0, 0, Screen.width, Screen.height);
		g.setColor(0x000000);
		g.fillRect(x, y, 38, 5);
		g.setColor(highlighted ? 0xffff00 : 0x00c000);
		// step is kept within 0 to 12; 12 steps of 3 pixels fill the 36 pixels inside the 1-pixel
		// border.
		g.fillRect(x + 1, y + 1, Math.max(0, Math.min(step, 12)) * 3, 3);
	}

	/**
	 * One tick: the buildings build, upgrade, grow and attack; the attackers move, and the dead
	 * leave.
	 */
	public void update()
	{
		// Time moves first, so every timer below measures against this tick.
		time += Game.TICK;
		for (int i = 0; i < buildings.size(); i++)
		{
			Building b = (Building) buildings.elementAt(i);
			b.update();
			b.updateAnimation();
			b.findTarget();
			// Completion changes prices, so every config's prices are worked out again at that
			// point.
			if (b.state == 6 && time - b.fadeStart >= b.config.updateTimer)
			{
				b.complete();
				refreshPrices();
			}
			// After construction startTime marks the last population tick.
			if (b.state == 1 && time - b.startTime >= b.config.updateTime)
			{
				b.startTime = time;
				// housingCap is recomputed from all buildings, so it holds the current sum when
				// this building's population ticks.
				housingCap = 0;
				for (int k = 0; k < buildings.size(); k++)
				{
					Building other = (Building) buildings.elementAt(k);
					if (other.stats != null) housingCap += other.stats[2];
				}
				// The building gets the population as it stood before this tick. Afterwards the
				// total is summed again from every building.
				b.updatePopulation(population, false);
				population = 0;
				for (int k = 0; k < buildings.size(); k++)
					population += ((Building) buildings.elementAt(k)).population;
			}
		}
		for (int i = 0; i < units.size(); i++)
		{
			Unit u = (Unit) units.elementAt(i);
			u.update();
			// Removing shifts the next unit into slot i. Stepping back makes sure it is not
			// skipped.
			if (!u.isAlive()) units.removeElementAt(i--);
		}
	}
}
