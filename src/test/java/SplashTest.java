import static org.junit.Assert.*;

import org.junit.Test;

public class SplashTest
{
	@Test
	public void soundQuestionThenAnimationThenMenu()
	{
		Game game = Play.boot();
		// After 11 ticks the corner is still black; the 12th tick brings up the prompt.
		Play.ticks(11);
		assertEquals(0x000000, Play.pixel(Play.frame(), 20, 310));
		Play.ticks(1);
		// The sound prompt shows the icons' left half at the bottom-left corner.
		assertEquals(0x3060c0, Play.pixel(Play.frame(), 20, 310));
		// -6 answers yes to sound.
		Play.press(-6);
		assertTrue(game.soundEnabled);
		// The press plays the first of the animation's 8 frames; its last one ends the splash.
		Play.ticks(5);
		assertSame(ButtonRenderer.getInstance(), game.screen);
		Play.ticks(1);
		assertSame(MainMenu.getInstance(), game.screen);
		assertTrue(MainMenu.getInstance().menuMusic != null);
	}
}
