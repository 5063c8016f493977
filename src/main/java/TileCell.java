/*
 * Holds one map cell of up to four stacked tile ids plus a set of collision and flip flags.
 * loadTiles must run before drawCell, because drawing reads the map's shared tile cache at each
 * nonzero id. Id 0 marks an empty layer.
 */
import javax.microedition.lcdui.Graphics;

public class TileCell
{
	public TileMap map;
	public Sprite tileSheet;
	public short index;
	public short[] tileIds;
	public TileAnimation collision;

	public TileCell(TileMap map, Sprite tileSheet, short index, short tile1,
			short tile2, short tile3, short tile4, short collision)
	{
		this.map = map;
		this.tileSheet = tileSheet;
		this.index = index;
		tileIds = new short[4];
		tileIds[0] = tile1;
		tileIds[1] = tile2;
		tileIds[2] = tile3;
		tileIds[3] = tile4;
		this.collision = new TileAnimation(collision);
	}

	public void loadTiles()
	{
		for (int i = 0; i < 4; i++)
		{
			if (tileIds[i] != 0)
			{
				// Cells that share an id overwrite the same cache slot.
				map.tileCache[tileIds[i]] = new TileInstance(map, tileSheet,
						tileIds[i]);
			}
		}
	}

	public void drawCell(Graphics g, int x, int y, int tilePixelPosX,
			int tilePixelPosY, int viewOffX, int viewOffY, int viewWidth,
			int viewHeight)
	{
		// ================================================================
		boolean flipX = false;
		boolean flipY = false;
		boolean flagDraw = true;

		for (int i = 0; i < 4; i++)
		{
			flagDraw = true;
			if (tileIds[i] == 0) flagDraw = false;

			// An empty first layer is filled black so no stale pixels show through.
			if (i == 0 && !flagDraw)
			{

				g.setClip(viewOffX, viewOffY, viewWidth, viewHeight);
				g.setColor(0x000000);
				g.fillRect(tilePixelPosX, tilePixelPosY, map.baseTileWidth,
						map.baseTileHeight);
			}

			if (flagDraw)
			{
				// Flag bits 6 and 7 flip every layer of the cell together.
				flipX = collision.hasFlag(6);
				flipY = collision.hasFlag(7);

				// When the cached tile's draw returns true, flag 0 is cleared.
				if (map.tileCache[tileIds[i]].draw(g, tilePixelPosX,
						tilePixelPosY, viewOffX, viewOffY, viewWidth, viewHeight,
						flipX, flipY)) collision.setFlag(0, 0);
			}
		}
		// ================================================================

	}

	/**
	 * TileMap skips cells with index 0 when loading and drawing.
	 */
	public int getIndex() {
		return index;
	}

}
