import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator's headless host, one tick at a time: the test presses keys and
 * calls Game.tick in place of the game's own loop, and paints frames into an image.
 */
public class Play
{
	static Game game;

	/**
	 * Boots the host and the MIDlet (without its loop thread) and enters the splash.
	 */
	static Game boot()
	{
		// The host boots once; later tests share this game and whatever state it carries.
		if (game != null) return game;
		// The device is set to 240 x 320, which the tests' pixel positions depend on.
		Headless.main(new String[] { "--usesystemclassloader", "--logCallLocation", "false", "--resizableDevice", "240",
				"320" });
		MIDletBridge.setThreadMIDletContext(new MIDletContext());
		// The browser is set directly and startApp is never called, so no loop thread runs beside
		// the test's ticks.
		gameMIDlet.browser = new gameMIDlet();
		MIDletBridge.setCurrentMIDlet(gameMIDlet.browser);
		game = Game.getInstance();
		game.start();
		return game;
	}

	/**
	 * Boots, answers the splash's sound question with "no" and plays it to the main menu's title.
	 */
	static Game toMenu()
	{
		if (game != null) return game;
		boot();
		// The sound question appears on the 12th tick.
		ticks(12);
		press(-7);
		// At most 50 ticks are allowed for the splash to reach the main menu.
		for (int i = 0; i < 50 && game.screen != MainMenu.getInstance(); i++)
			game.tick();
		return game;
	}

	/**
	 * From the main menu, with no save, starts a new game of stage 0.
	 */
	static World newGame()
	{
		toMenu();
		menuItem(0);
		// Saves are cleared after the jump, so new game starts at once without asking.
		game.clearSaves();
		press(-5);
		return World.getInstance();
	}

	/**
	 * Goes back to the main menu, opens its item list and moves down to item.
	 */
	static void menuItem(int item)
	{
		// This jumps straight from any screen, so a test can start from the menu wherever the last
		// test left off.
		game.changeStage(MainMenu.getInstance(), null);
		press(-5);
		for (int i = 0; i < item; i++)
			press(-2);
	}

	static int at(int x, int y)
	{
		return pixel(frame(), x, y);
	}

	static void press(int keyCode)
	{
		game.keyPressed(keyCode);
		// Each press is followed by one tick, which handles the key.
		game.tick();
	}

	static void ticks(int n)
	{
		for (int i = 0; i < n; i++)
			game.tick();
	}

	static Image frame()
	{
		Image image = Image.createImage(Screen.width, Screen.height);
		game.paint(image.getGraphics());
		return image;
	}

	static int pixel(Image image, int x, int y)
	{
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// The alpha byte is dropped, so only the colour is compared.
		return rgb[0] & 0xffffff;
	}
}
