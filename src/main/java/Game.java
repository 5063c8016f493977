import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas and the game loop. Each tick the keys pressed since the last one go to
 * the current screen's handleInput (handleNone when there are none), then the screen is updated
 * and painted.
 */
public class Game extends Canvas implements Runnable
{
	/**
	 * Length of a tick in ms.
	 */
	public static final int TICK = 100;
	/**
	 * Made on first getInstance, after which every caller shares it.
	 */
	private static Game instance;

	public boolean soundEnabled;
	public Font font;
	public Properties strings;
	/**
	 * Save numbers of the two slots, 0 when empty; the higher one is the newer save.
	 */
	public int saveSlotA;
	public int saveSlotB;
	/**
	 * Plus, minus and percent signs for numbers.
	 */
	public Sprite signPlus;
	public Sprite signMinus;
	public Sprite signPercent;
	public Menu2 screen;
	private KeyState keys = new KeyState();
	private int pending;

	private Game()
	{
		setFullScreenMode(true);
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		strings = new Properties("/strings.txt");
		signPlus = Sprite.load("/signPlus.png", true);
		signMinus = Sprite.load("/signMinus.png", true);
		signPercent = Sprite.load("/signPercent.png", true);
	}

	public static Game getInstance()
	{
		if (instance == null) instance = new Game();
		return instance;
	}

	public void run()
	{
		start();
		// Each pass runs one tick and paints, then sleeps for the rest of TICK. A 30 ms pass
		// sleeps 70 ms. It sleeps at least 1 ms even when the pass overran.
		while (!gameMIDlet.exitRequested)
		{
			long start = System.currentTimeMillis();
			tick();
			repaint();
			serviceRepaints();
			long rest = TICK - (System.currentTimeMillis() - start);
			try
			{
				Thread.sleep(rest > 1 ? rest : 1);
			} catch (InterruptedException e)
			{
			}
		}
		// Only reached after the loop sees exitRequested.
		gameMIDlet.browser.notifyDestroyed();
	}

	/**
	 * Takes the screen's size, reads the settings and enters the splash. It holds the lock that
	 * paint takes, so no paint sees the splash half entered.
	 */
	synchronized void start()
	{
		Screen.width = getWidth();
		Screen.height = getHeight();
		Screen.lineHeight = font.getHeight();
		reloadSettings();
		changeStage(ButtonRenderer.getInstance(), null);
	}

	synchronized void tick()
	{
		// keyPressed writes pending on the event thread under the same lock. Taking and clearing
		// it in one step means a key pressed during this tick counts in the next one.
		synchronized (keys)
		{
			keys.bits = pending;
			pending = 0;
		}
		if (keys.bits != 0) screen.handleInput(keys);
		else screen.handleNone(keys);
		screen.update();
	}

	protected void keyPressed(int keyCode)
	{
		// The two soft keys are codes 0 and 1 and skip getGameAction. Other keys map through their
		// game action, and any key without one stays -1 and is dropped.
		int code = keyCode == -6 ? 0 : keyCode == -7 ? 1 : -1;
		switch (code < 0 ? getGameAction(keyCode) : 0)
		{
		case FIRE:
			code = 2;
			break;
		case UP:
			code = 3;
			break;
		case DOWN:
			code = 4;
			break;
		case LEFT:
			code = 5;
			break;
		case RIGHT:
			code = 6;
			break;
		}
		if (code >= 0) synchronized (keys)
		{
			// OR keeps every key pressed between two ticks.
			pending |= 1 << code;
		}
	}

	/**
	 * Shares the lock with tick and start, so a paint never runs in the middle of an update.
	 */
	protected synchronized void paint(Graphics g)
	{
		if (screen != null) screen.paint(g);
	}

	protected void showNotify()
	{
		if (screen != null) screen.onResume();
	}

	/**
	 * Releases the current screen and enters the next one with param.
	 */
	public void changeStage(Menu2 next, Vector param)
	{
		// screen is set before enter runs. If enter calls changeStage itself, as Stage does, the
		// nested call releases this screen and its target stays current. The old screen is
		// released before the new one enters.
		Menu2 last = screen;
		screen = next;
		if (last != null) last.release();
		next.enter(param);
	}

	public void resetSession()
	{
		resetKeys();
		OptionsMenu.getInstance().reset();
	}

	public void clearSaves()
	{
		saveSlotA = 0;
		saveSlotB = 0;
	}

	public void reloadSettings()
	{
		Storage.load();
	}

	public void resetGameData()
	{
		World.reset();
	}

	/**
	 * Forgets the keys of this tick and those pressed since.
	 */
	public void resetKeys()
	{
		synchronized (keys)
		{
			keys.bits = 0;
			pending = 0;
		}
	}

	/**
	 * The soft-key labels: in the stage "menu" and "back", else "yes" and "no".
	 */
	public void drawBanner(Graphics g, boolean inStage)
	{
		drawLabels(g, inStage ? "sys.menu" : "sys.yes", inStage ? "sys.back" : "sys.no");
	}

	/**
	 * Draws the strings of the given keys over the left and right soft keys; null leaves one out.
	 */
	public void drawLabels(Graphics g, String left, String right)
	{
		// The labels sit on the bottom line, one pixel above the edge.
		int y = Screen.height - Screen.lineHeight - 1;
		if (left != null) TextRenderer.drawText(g, strings.getString(left), font, Screen.lineHeight, Screen.margin, y, 0xffffff);
		if (right != null)
		{
			String text = strings.getString(right);
			TextRenderer.drawText(g, text, font, Screen.lineHeight, Screen.width - Screen.margin - font.stringWidth(text), y,
					0xffffff);
		}
	}

	/**
	 * Gold and population along the top of the screen.
	 */
	public void drawHud(Graphics g)
	{
		World world = World.getInstance();
		g.setClip(0, 0, Screen.width, Screen.height);
		g.setColor(0x000000);
		g.fillRect(0, 0, Screen.width, Screen.lineHeight + 2);
		TextRenderer.drawText(g, strings.getString("sys.gold") + " " + world.gold + "/" + world.maxGold, font,
				Screen.lineHeight, Screen.margin, 1, 0xffd700);
		String people = strings.getString("sys.population") + " " + world.population + "/" + world.populationCap;
		TextRenderer.drawText(g, people, font, Screen.lineHeight, Screen.width - Screen.margin - font.stringWidth(people), 1,
				0xffffff);
	}
}
