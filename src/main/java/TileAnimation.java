/**
 * The flag bits of a tile cell: flag 0 blocks it, flags 6 and 7 flip it.
 */
public class TileAnimation
{
	public short flags;

	public TileAnimation(short flags)
	{
		this.flags = flags;
	}

	public boolean hasFlag(int n)
	{
		// n is a bit index from 0. A short holds bits 0 to 15.
		return (flags & (1 << n)) != 0;
	}

	public void setFlag(int n, int value)
	{
		// Any nonzero value sets the bit, and only 0 clears it.
		if (value != 0) flags |= (1 << n);
		else flags &= ~(1 << n);
	}
}
