/**
 * The screen's metrics: Game sets the size from its full-screen canvas and the line height from
 * its font.
 */
public class Screen
{
	public static int width;
	public static int height;
	public static int lineHeight;
	/**
	 * In pixels.
	 */
	public static int margin = 4;
	/**
	 * Horizontal offset of each of the in-game menu's four items.
	 */
	public static int[] itemOffsets = { 0, 0, 0, 0 };
}
