import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image resource, with the frame table that a .sprite file gives it (see ImageSet).
 */
public class Sprite
{
	/**
	 * TileMap draws its scroll buffer through drawRegion when this is set, else through drawImage.
	 */
	public static boolean useDrawRegion;
	/**
	 * Keyed by the path as given, so "a.png" and "/a.png" get separate entries though they load
	 * the same image.
	 */
	private static Hashtable shared = new Hashtable();

	private Image image;
	public int frameWidth;
	public int frameHeight;
	/**
	 * Without a .sprite table the whole image is one frame.
	 */
	public int frameCount = 1;
	public int frame;
	public boolean looping;

	private Sprite(Image image)
	{
		this.image = image;
		frameWidth = image.getWidth();
		frameHeight = image.getHeight();
	}

	/**
	 * Loads a root resource; "a.png" and "/a.png" name the same one. A missing one is an error
	 * when required, else null.
	 */
	public static Sprite load(String path, boolean required)
	{
		if (!path.startsWith("/")) path = "/" + path;
		try
		{
			return new Sprite(Image.createImage(path));
		} catch (IOException e)
		{
			// Image.createImage reports a missing resource as IOException.
			if (required) throw new RuntimeException("missing image " + path);
			return null;
		}
	}

	/**
	 * Loads a resource once; later calls for the same path share that Sprite.
	 */
	public static Sprite loadShared(String path, boolean required)
	{
		Sprite sprite = (Sprite) shared.get(path);
		if (sprite == null)
		{
			sprite = load(path, required);
			// A missing optional image is not stored, so the next call looks for it again.
			if (sprite != null) shared.put(path, sprite);
		}
		return sprite;
	}

	public static void preload(String path, boolean required)
	{
		loadShared(path, required);
	}

	/**
	 * Lets go of a sprite: callers keep the null it returns.
	 */
	public static Sprite release(Sprite sprite)
	{
		// The image and any shared table entry are left as they are.
		return null;
	}

	public Image getImage()
	{
		return image;
	}

	public void draw(Graphics g, int x, int y, int anchor)
	{
		g.drawImage(image, x, y, anchor);
	}

	/**
	 * Draws the image with a transform, inside the clip rectangle, which it sets.
	 */
	public void draw(Graphics g, int x, int y, int anchor, int transform, int clipX, int clipY, int clipW, int clipH)
	{
		// The clip stays set after the call.
		g.setClip(clipX, clipY, clipW, clipH);
		g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
	}

	public int getFrameCount()
	{
		return frameCount;
	}

	public void setFrame(int frame)
	{
		this.frame = frame;
	}

	public void setLooping(boolean looping)
	{
		this.looping = looping;
	}
}
