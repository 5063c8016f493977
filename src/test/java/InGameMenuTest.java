/*
 * Drives the in-game menu and the options menu through Play's key presses, checking after each
 * press the menu states, the save slot numbers, the sound setting and which screen the game shows.
 * Play keeps one booted Game in a static field, so later tests start from the screen and settings
 * earlier ones left, and Play.newGame brings the stage back to 0.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class InGameMenuTest
{
	@Test
	public void menuItemsSaveSettingsHelpAndQuit()
	{
		Game game = Play.toMenu();
		Play.newGame();
		Menu menu = OptionsMenu.getInstance();
		Play.press(-6);
		assertEquals(1, Level.getInstance().menuState);
		// The centre pixel comes from a freshly painted frame, so this checks what the open menu
		// draws, not a field.
		assertEquals(0x705030, Play.at(Screen.width / 2, Screen.height / 2));
		Play.press(-5);
		assertEquals(1, game.saveSlotA);
		assertEquals(1, menu.state);
		Play.press(-6);
		Play.press(-2);
		Play.press(-5);
		assertEquals(2, menu.state);
		Play.press(-5);
		assertTrue(game.soundEnabled);
		Play.press(-7);
		Play.press(-2);
		Play.press(-5);
		assertEquals(3, menu.state);
		Play.frame();
		Play.press(-2);
		// A press down gives a negative scroll offset; the press up returns it to 0.
		assertTrue(MainMenu.getInstance().scrollOffset < 0);
		Play.press(-1);
		assertEquals(0, MainMenu.getInstance().scrollOffset);
		Play.press(-7);
		assertEquals(0, menu.state);
		Play.press(-2);
		Play.press(-5);
		Play.press(-7);
		assertSame(Level.getInstance(), game.screen);
		Play.press(-5);
		Play.press(-6);
		assertSame(MainMenu.getInstance(), game.screen);
		assertEquals(2, game.saveSlotB);
		assertEquals(0, Level.getInstance().menuState);
	}

	@Test
	public void savedGameContinuesAfterARestart()
	{
		Game game = Play.toMenu();
		World world = Play.newGame();
		Play.ticks(65);
		Play.press(-5);
		Play.press(-5);
		Play.ticks(5);
		long time = world.time;
		int gold = world.gold;
		int units = world.units.size();
		// Save, then quit to the main menu: the stage stands still while its menu is open.
		Play.press(-6);
		Play.press(-5);
		Play.press(-6);
		Play.press(-2);
		Play.press(-2);
		Play.press(-2);
		Play.press(-5);
		Play.press(-6);
		// A new start reads the save numbers back from the store.
		World.reset();
		game.clearSaves();
		game.reloadSettings();
		Play.menuItem(1);
		Play.press(-5);
		assertSame(Level.getInstance(), game.screen);
		World resumed = World.getInstance();
		assertNotSame(world, resumed);
		// One Game.TICK past the saved time, matching the tick Play.press runs after the key that
		// loads the save.
		assertEquals(time + Game.TICK, resumed.time);
		assertEquals(gold, resumed.gold);
		assertEquals(units, resumed.units.size());
		Building upgraded = (Building) resumed.buildings.elementAt(0);
		assertEquals(1, upgraded.level);
		assertEquals(6, upgraded.state);
		assertEquals(1, ((Building) resumed.buildings.elementAt(1)).state);
		assertEquals(gold, Storage.rankGold[0]);
	}
}
