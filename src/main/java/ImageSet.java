import javax.microedition.lcdui.Graphics;

/**
 * An animation over a Sprite's frames, which lie side by side in its image. A .sprite file gives
 * the frame table as "width=", "height=", "frames=" and "loop=" lines (loop=1 wraps the
 * animation, else it stops on its last frame). Several ImageSets may share one Sprite, each with
 * its own frame and play state.
 */
public class ImageSet
{
	private Sprite sprite;
	private boolean visible;
	private boolean playing = true;
	private int frame;
	private int delay;
	private int wait;

	public ImageSet(String spriteFile, String pngFile, boolean visible)
	{
		this(spriteFile, Sprite.load(pngFile, true), visible);
	}

	public ImageSet(String spriteFile, Sprite sprite, boolean visible)
	{
		// Writes the frame table into the Sprite itself, so every ImageSet sharing it sees the
		// same table.
		this(sprite, visible);
		Properties table = new Properties(spriteFile);
		sprite.frameWidth = table.getInt("width");
		sprite.frameHeight = table.getInt("height");
		sprite.frameCount = table.getInt("frames");
		// An absent loop line reads as 0, which means no wrap.
		sprite.looping = table.getInt("loop") == 1;
	}

	public ImageSet(Sprite sprite, boolean visible)
	{
		this.sprite = sprite;
		this.visible = visible;
	}

	public Sprite getSprite()
	{
		return sprite;
	}

	public void setPlaying(boolean playing)
	{
		this.playing = playing;
	}

	/**
	 * Moves on one frame every delay + 1 calls while playing.
	 */
	public void update()
	{
		if (!playing) return;
		// With delay 0 the frame moves every call; with delay 2, every third call.
		if (wait < delay)
		{
			wait++;
			return;
		}
		wait = 0;
		// A non-looping animation holds its last frame while playing stays true.
		if (frame < sprite.frameCount - 1) frame++;
		else if (sprite.looping) frame = 0;
	}

	public int getFrame()
	{
		return frame;
	}

	public int getLength()
	{
		return sprite.frameCount;
	}

	public void setFrame(int frame)
	{
		this.frame = frame;
	}

	public void setDelay(int delay)
	{
		this.delay = delay;
	}

	public boolean isVisible()
	{
		return visible;
	}

	/**
	 * Draws the current frame centred on x with its bottom at y.
	 */
	public void draw(Graphics g, int x, int y)
	{
		// Frames lie in one row. Frame 3 of a 16-pixel-wide sheet starts at source x 48.
		g.drawRegion(sprite.getImage(), frame * sprite.frameWidth, 0, sprite.frameWidth, sprite.frameHeight, 0, x, y,
				Graphics.HCENTER | Graphics.BOTTOM);
	}

	public void release()
	{
		// Keeps the null that release returns.
		sprite = Sprite.release(sprite);
	}
}
