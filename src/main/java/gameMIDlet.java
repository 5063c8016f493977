import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the Game canvas and starts its loop, which ends the MIDlet once exitRequested
 * is set.
 */
public class gameMIDlet extends MIDlet
{
	/**
	 * Once this is set, the game loop ends the MIDlet.
	 */
	public static boolean exitRequested;
	/**
	 * The running MIDlet, which opens links.
	 */
	public static gameMIDlet browser;

	protected void startApp()
	{
		// startApp runs again on resume after a pause. This guard keeps a second loop thread from
		// starting.
		if (browser != null) return;
		browser = this;
		Display.getDisplay(this).setCurrent(Game.getInstance());
		new Thread(Game.getInstance()).start();
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
	}

	public void openUrl(String url)
	{
		try
		{
			// The platform may show the link at once or only after the MIDlet exits.
			platformRequest(url);
		} catch (ConnectionNotFoundException e)
		{
			// Failure only prints, and the game goes on.
			System.out.println("cannot open " + url + ": " + e);
		}
	}
}
