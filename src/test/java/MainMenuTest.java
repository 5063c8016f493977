/*
 * Checks the main menu item by item: the sliding list, New Game with and without a save, Continue
 * without one, the link item, the ranking and settings pages, scrolling the about text and the
 * two-step quit. Before each test the menu is reached and the saves cleared, so a save exists only
 * where a test sets saveSlotB itself. Screens and prompts are told apart by single pixels of a
 * painted frame, compared with the colour constants or black.
 */
import static org.junit.Assert.*;

import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;
import org.junit.Before;
import org.junit.Test;

public class MainMenuTest
{
	/**
	 * Pixel colours the assertions compare against; LARGE and SMALL are the selected and
	 * unselected item rows.
	 */
	static final int MENU = 0x304830, PAGE = 0x202040, LARGE = 0xd0a040, SMALL = 0x806020;
	Game game;

	@Before
	public void toMenu()
	{
		game = Play.toMenu();
		game.clearSaves();
	}

	@Test
	public void listSlidesAndWraps()
	{
		Play.menuItem(0);
		assertEquals(LARGE, Play.at(120, 196));
		Play.press(-2);
		// Item 1 takes the large row at once; item 0 slides up 3 px a tick to its small row.
		assertEquals(LARGE, Play.at(120, 216));
		assertEquals(MENU, Play.at(120, 182));
		Play.ticks(2);
		assertEquals(SMALL, Play.at(120, 182));
		Play.press(-1);
		Play.press(-1);
		Play.press(-5);
		assertEquals(0x000000, Play.at(5, 5));
	}

	@Test
	public void newGameAsksOnlyOverASave()
	{
		Play.menuItem(0);
		Play.press(-5);
		assertSame(Level.getInstance(), game.screen);
		assertEquals(0, World.getInstance().stage);
		// saveSlotB above 0 counts as a save, so this New Game press opens a prompt, seen as black
		// at (6, 160), instead of starting the stage.
		game.saveSlotB = 1;
		Play.menuItem(0);
		Play.press(-5);
		assertEquals(0x000000, Play.at(6, 160));
		Play.press(-7);
		assertEquals(MENU, Play.at(6, 160));
		Play.press(-5);
		// After -7 closed the prompt, opening it again and pressing -6 accepts it and starts the
		// level.
		Play.press(-6);
		assertSame(Level.getInstance(), game.screen);
	}

	@Test
	public void continueWithoutSaveSaysSo()
	{
		Play.menuItem(1);
		Play.press(-5);
		assertSame(MainMenu.getInstance(), game.screen);
		assertEquals(0x000000, Play.at(6, 160));
	}

	@Test
	public void moreGamesOpensTheLink() throws InterruptedException
	{
		final StringBuffer shown = new StringBuffer();
		// MicroEmulator answers the MIDlet's platformRequest with a message naming the link.
		Message.addListener(new MessageListener()
		{
			public void showMessage(int level, String title, String text, Throwable t)
			{
				shown.append(text);
			}
		});
		Play.menuItem(2);
		Play.press(-5);
		// The host shows it from its own thread.
		for (int i = 0; i < 100 && shown.length() == 0; i++)
			Thread.sleep(20);
		assertTrue(shown.toString(), shown.toString().indexOf("http://portal.example/go/more") >= 0);
	}

	@Test
	public void rankingTurnsPages()
	{
		Play.menuItem(3);
		Play.press(-5);
		assertEquals(PAGE, Play.at(10, 290));
		Play.press(-4);
		// Key -4 moves the ranking cursor to 1 and -5 brings it back to 0.
		assertEquals(1, OptionsMenu.getInstance().cursor);
		Play.press(-5);
		assertEquals(0, OptionsMenu.getInstance().cursor);
		Play.press(-7);
		assertEquals(MENU, Play.at(10, 290));
	}

	@Test
	public void settingsToggleSoundAndKeepIt()
	{
		Play.menuItem(4);
		Play.press(-5);
		assertEquals(PAGE, Play.at(10, 290));
		Play.press(-5);
		assertTrue(game.soundEnabled);
		assertNotNull(MainMenu.getInstance().menuMusic);
		Play.press(-3);
		assertFalse(game.soundEnabled);
		assertNull(MainMenu.getInstance().menuMusic);
		Play.press(-4);
		// reloadSettings reads soundEnabled back from the store, so clearing the field first
		// proves the -4 press turned sound on and stored it.
		game.soundEnabled = false;
		game.reloadSettings();
		assertTrue(game.soundEnabled);
		Play.press(-7);
		assertEquals(MENU, Play.at(10, 290));
	}

	@Test
	public void aboutPagesWithinItsLines()
	{
		Play.menuItem(5);
		Play.press(-5);
		Play.frame();
		MainMenu menu = MainMenu.getInstance();
		// One page is the screen height less two line heights, cut down to whole lines; a press
		// down scrolls exactly that far.
		int page = (Screen.height - 2 * Screen.lineHeight) / Screen.lineHeight * Screen.lineHeight;
		assertTrue(menu.listCount * Screen.lineHeight > page);
		Play.press(-2);
		assertEquals(-page, menu.scrollOffset);
		Play.press(-1);
		assertEquals(0, menu.scrollOffset);
		Play.press(-7);
		assertEquals(MENU, Play.at(10, 290));
	}

	@Test
	public void quitAsksTwiceThenExits()
	{
		Play.menuItem(6);
		Play.press(-5);
		Play.press(-6);
		assertEquals(MENU, Play.at(5, 5));
		Play.press(-5);
		Play.press(-7);
		// The first -7 only leaves the prompt's second step; the second one sets exitRequested.
		assertFalse(gameMIDlet.exitRequested);
		Play.press(-7);
		assertTrue(gameMIDlet.exitRequested);
	}
}
