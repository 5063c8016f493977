import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The stage in play. The arrows move the camera a tile at a time; FIRE selects the building under
 * the screen centre and shows its panel, and FIRE again upgrades it; key 1 closes the panel and
 * key 0 opens the in-game menu, which has the keys while menuState is not 0; on its help page Up
 * and Down page the text.
 */
public class Level extends Menu2
{
	private static Level instance;

	/**
	 * 0 while playing, else the OptionsMenu is open.
	 */
	public int menuState;
	private Building selected;

	public static Level getInstance()
	{
		if (instance == null) instance = new Level();
		return instance;
	}

	/**
	 * Without param resumes the saved game; Stage hands over a loaded stage with its param.
	 */
	public void enter(Vector param)
	{
		// Only a null param reads the save. Stage has already loaded World before it passes its
		// param.
		if (param == null) Storage.loadGame();
		menuState = 0;
		selected = null;
		active = true;
	}

	/**
	 * Leaving the stage writes the game into slot B and lets the in-game menu's images go.
	 */
	public void release()
	{
		// Every exit writes slot B, which then carries the higher save number.
		Storage.saveGame(false);
		OptionsMenu.getInstance().dispose();
		active = false;
	}

	public void update()
	{
		// World time stands still while the menu is open.
		if (menuState == 0) World.getInstance().update();
		else OptionsMenu.getInstance().tick();
	}

	public void handleInput(KeyState keyState)
	{
		if (menuState != 0)
		{
			// The help page is paged by the main menu's about paging, which hands the keys on.
			if (OptionsMenu.getInstance().state == 3) MainMenu.getInstance().handleScrollInput(keyState);
			else OptionsMenu.getInstance().handleInput(keyState);
			return;
		}
		StageMap map = World.getInstance().tileMap;
		// At most one key acts per tick, checked in this order, so key 0 wins over the others.
		if (keyState.isPressed(0))
		{
			menuState = 1;
			OptionsMenu.getInstance().reset();
			OptionsMenu.getInstance().active = true;
		} else if (keyState.isPressed(1)) selected = null;
		else if (keyState.isPressed(2))
		{
			// With no building under the centre, nothing is selected and the next FIRE tries
			// again.
			if (selected == null) selected = buildingAtCentre();
			else upgrade(selected);
		} else if (keyState.isPressed(3)) map.moveCamera(0, -map.tileHeight);
		else if (keyState.isPressed(4)) map.moveCamera(0, map.tileHeight);
		else if (keyState.isPressed(5)) map.moveCamera(-map.tileWidth, 0);
		else if (keyState.isPressed(6)) map.moveCamera(map.tileWidth, 0);
	}

	private Building buildingAtCentre()
	{
		World world = World.getInstance();
		// Screen centre in map pixels: the map camera plus half the screen, less the world's
		// drawing offset.
		TilePoint tile = world.tileMap.pixelToTile(world.tileMap.cameraX + Screen.width / 2 - world.cameraX,
				world.tileMap.cameraY + Screen.height / 2 - world.cameraY);
		for (int i = 0; i < world.buildings.size(); i++)
		{
			Building b = (Building) world.buildings.elementAt(i);
			if (b.tileX == tile.x && b.tileY == tile.y) return b;
		}
		return null;
	}

	/**
	 * Below level 2 and with the gold for the next level's price, pays it and starts the upgrade.
	 */
	private void upgrade(Building b)
	{
		World world = World.getInstance();
		// Levels run 0 to 2, and column 0 of priceTable[level] is the price of that level. The
		// level check returns first, so row 3 is never read.
		if (b.level >= 2 || world.gold < b.config.priceTable[b.level + 1][0]) return;
		world.gold -= b.config.priceTable[b.level + 1][0];
		b.setLevel(b.level + 1);
		b.state = 6;
		b.fadeStart = world.time;
	}

	public void paint(Graphics g)
	{
		World world = World.getInstance();
		world.tileMap.drawWrapped(g, world.cameraX, world.cameraY);
		for (int i = 0; i < world.buildings.size(); i++)
		{
			Building b = (Building) world.buildings.elementAt(i);
			b.render(g);
			b.drawConstruction(g);
			b.drawPopulationChange(g);
		}
		for (int i = 0; i < world.units.size(); i++)
		{
			Unit u = (Unit) world.units.elementAt(i);
			// Each unit is drawn with the full-screen clip.
			g.setClip(0, 0, Screen.width, Screen.height);
			u.sprite.draw(g, world.cameraX + u.position.x - world.tileMap.cameraX, world.cameraY + u.position.y
					- world.tileMap.cameraY);
			u.drawOverlay(g);
		}
		g.setClip(0, 0, Screen.width, Screen.height);
		g.setColor(0xffffff);
		g.drawRect(Screen.width / 2 - 2, Screen.height / 2 - 2, 4, 4);
		Game game = Game.getInstance();
		game.drawHud(g);
		if (selected != null)
		{
			int y = Screen.lineHeight + 4;
			g.setColor(0xe0c080);
			// Parameters sit two to a row, 11 pixels per row, under a 16-pixel head. With
			// paraCount 5 that is 3 rows and 49 pixels.
			g.fillRect(Screen.margin, y - 2, Screen.width - 2 * Screen.margin, 16 + (UnitConfig.paraCount + 1) / 2 * 11);
			selected.config.paintParas(g, selected.level, 2 * Screen.margin, y, Screen.width - 4 * Screen.margin, selected);
		}
		if (menuState == 0)
		{
			game.drawBanner(g, true);
			return;
		}
		Menu menu = OptionsMenu.getInstance();
		// State 2 is settings and 3 is about. Otherwise the item list is drawn, with the dialog
		// over it in state 1.
		if (menu.state == 2) menu.paintSettings(g);
		else if (menu.state == 3) menu.paintAbout(g);
		else
		{
			menu.paint(g, Screen.height / 2);
			if (menu.state == 1) menu.paintPrompt(g);
		}
	}
}
