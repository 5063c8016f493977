/**
 * An actor that fights beside a partner.
 */
public class Hero extends Actor
{
	/**
	 * Takes the same arguments as Actor; partner starts null.
	 */
	public Hero(int layer, int x, int y, int x2, int y2, UnitConfig config)
	{
		super(layer, x, y, x2, y2, config);
	}
}
