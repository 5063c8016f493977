/**
 * The keys pressed since the last tick, one bit per code: 0 left soft key, 1 right soft key, 2
 * FIRE, 3 up, 4 down, 5 left, 6 right.
 */
public class KeyState
{
	public int bits;

	public boolean isPressed(int code)
	{
		// code runs from 0 to 6 as listed above.
		return (bits & (1 << code)) != 0;
	}
}
