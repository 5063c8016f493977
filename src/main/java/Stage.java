import java.util.Vector;

/**
 * Loads the stage that enter names into World, then hands over to Level.
 */
public class Stage extends Menu2
{
	private static Stage instance;

	public static Stage getInstance()
	{
		if (instance == null) instance = new Stage();
		return instance;
	}

	/**
	 * param holds the stage number as an Integer.
	 */
	public void enter(Vector param)
	{
		// A null or empty param, or one whose first element is not an Integer, throws here.
		World.getInstance().loadStage(((Integer) param.elementAt(0)).intValue());
		// Game has already made Stage the screen, so this releases Stage and leaves Level current.
		Game.getInstance().changeStage(Level.getInstance(), param);
	}
}
