import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A screen of the game. Game enters it, hands it the keys each tick, updates and paints it, and
 * releases it when the next screen comes.
 */
public abstract class Menu2
{
	public boolean active;

	/**
	 * Each method does nothing unless a screen overrides it. handleNone runs on ticks with no key.
	 */
	public void enter(Vector param)
	{
	}

	public void release()
	{
	}

	public void update()
	{
	}

	public void paint(Graphics g)
	{
	}

	public void handleInput(KeyState keyState)
	{
	}

	public void handleNone(KeyState keyState)
	{
	}

	public void onResume()
	{
	}

	public void startMusic()
	{
	}

	public void stopMusic()
	{
	}
}
