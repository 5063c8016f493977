/**
 * Integer geometry in pixels.
 */
public class Geometry
{
	public static int distance(int x1, int y1, int x2, int y2)
	{
		int dx = x2 - x1;
		int dy = y2 - y1;
		// The root is truncated: (0,0) to (3,4) gives 5, while (0,0) to (1,1) gives 1.
		return (int) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Turns (x, y) by the given degrees, e.g. (10, 0) by 90 gives (0, 10).
	 */
	public static int[] rotate(int x, int y, int degrees)
	{
		double r = Math.toRadians(degrees);
		double c = Math.cos(r);
		double s = Math.sin(r);
		// floor(v + 0.5) rounds halves upward.
		return new int[] { (int) Math.floor(x * c - y * s + 0.5), (int) Math.floor(x * s + y * c + 0.5) };
	}
}
