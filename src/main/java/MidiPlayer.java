import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * A music resource played through javax.microedition.media. A player that cannot be made or
 * started (no sound device) is logged, not fatal.
 */
public class MidiPlayer
{
	private String path;
	private Player player;

	public MidiPlayer(String path, String mime, boolean loop, boolean prefetch)
	{
		this.path = path;
		try
		{
			player = Manager.createPlayer(getClass().getResourceAsStream(path), mime);
			player.realize();
			// A loop count of -1 repeats without end.
			if (loop) player.setLoopCount(-1);
			if (prefetch) player.prefetch();
		} catch (Exception e)
		{
			System.out.println("music " + path + " unavailable: " + e);
			// After a failure player stays null. play and stop then throw, and their catch logs
			// it.
			player = null;
		}
	}

	public void play()
	{
		try
		{
			player.start();
			System.out.println("music " + path + " started");
		} catch (Exception e)
		{
			System.out.println("music " + path + " not started: " + e);
		}
	}

	public void stop()
	{
		try
		{
			player.stop();
		} catch (Exception e)
		{
			System.out.println("music " + path + " not stopped: " + e);
		}
	}

	public void release()
	{
		// A second call finds null and does nothing.
		if (player != null) player.close();
		player = null;
	}
}
