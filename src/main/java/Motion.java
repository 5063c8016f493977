/**
 * The steps of an actor's attack: steps[frameIndex] / stepScale is its progress in percent, 100
 * when the attack lands.
 */
public class Motion
{
	/**
	 * Divided by stepScale these are 0, 25, 50, 75 and 100 percent.
	 */
	public int[] steps = { 0, 250, 500, 750, 1000 };
	public int stepScale = 10;
	public int progress;
}
