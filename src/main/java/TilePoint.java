/**
 * A point in tile or pixel coordinates.
 */
public class TilePoint
{
	/**
	 * It is a tile column or pixel x, as the caller uses it; the same holds for y.
	 */
	public int x;
	public int y;

	public TilePoint(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
