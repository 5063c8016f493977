import javax.microedition.lcdui.Graphics;

/**
 * One tile of a tile sheet, whose tiles of the map's base size lie in rows; id counts them from
 * the top left.
 */
public class TileInstance
{
	public Sprite sprite;
	private TileMap map;
	private int id;

	public TileInstance(TileMap map, Sprite sheet, int id)
	{
		this.map = map;
		this.sprite = sheet;
		this.id = id;
	}

	/**
	 * Draws the tile with its top left at (x, y) inside the view, mirrored by flipX and flipY.
	 * Returns true only when it could not draw it: no sheet, or no such tile on it.
	 */
	public boolean draw(Graphics g, int x, int y, int viewOffX, int viewOffY, int viewW, int viewH, boolean flipX,
			boolean flipY)
	{
		int w = map.baseTileWidth;
		int h = map.baseTileHeight;
		// A partly filled last column on the sheet is not counted.
		int columns = sprite == null ? 0 : sprite.getImage().getWidth() / w;
		// With 16 x 16 tiles on a 64-pixel-wide sheet, there are 4 columns and id 5 is column 1,
		// row 1. An id whose row falls below the sheet is refused.
		if (columns == 0 || (id / columns + 1) * h > sprite.getImage().getHeight()) return true;
		int transform = javax.microedition.lcdui.game.Sprite.TRANS_NONE;
		// Both flips together are the same as a half turn. A vertical flip alone is a mirror plus
		// a half turn.
		if (flipX && flipY) transform = javax.microedition.lcdui.game.Sprite.TRANS_ROT180;
		else if (flipX) transform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;
		else if (flipY) transform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180;
		// The view's clip is left in place on g after the call.
		g.setClip(viewOffX, viewOffY, viewW, viewH);
		g.drawRegion(sprite.getImage(), id % columns * w, id / columns * h, w, h, transform, x, y, Graphics.TOP
				| Graphics.LEFT);
		return false;
	}
}
