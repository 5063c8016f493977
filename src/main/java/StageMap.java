import javax.microedition.lcdui.Graphics;

/**
 * The stage's tile map, drawn through the scroll buffer.
 */
public class StageMap extends TileMap
{
	public StageMap(int mode, String[] mapFilePaths, String mapDatPath, String sheetFilePath)
	{
		super(mode, mapFilePaths, mapDatPath, sheetFilePath, 0, true);
	}

	/**
	 * Draws the cell at a tile of a layer; returns whether there was one to draw.
	 */
	public boolean drawTile(Graphics g, int layer, int tileCoordX, int tileCoordY, int pixelPosX, int pixelPosY,
			int viewOffX, int viewOffY, boolean flippedH, boolean flippedV)
	{
		// A cell with index 0 is empty and is not drawn.
		TileCell cell = cells[getTile(layer, tileCoordX, tileCoordY)];
		if (cell.getIndex() == 0) return false;
		cell.drawCell(g, tileCoordX, tileCoordY, pixelPosX, pixelPosY, viewOffX, viewOffY, viewWidth, viewHeight);
		return true;
	}

	/**
	 * Moves the camera by (dx, dy) pixels, at most one tile a call, keeping the view inside the map.
	 * The move is added to subTileX and subTileY as well, from which drawWrapped scrolls the buffer.
	 */
	public void moveCamera(int dx, int dy)
	{
		// min is taken before max, so a map smaller than the view pins the camera at 0. With a 320
		// px map, a 240 px view, cameraX 70 and dx 16, the result is 80.
		int x = Math.max(0, Math.min(cameraX + dx, mapPixelWidth - viewWidth));
		int y = Math.max(0, Math.min(cameraY + dy, mapPixelHeight - viewHeight));
		// Adds the distance actually moved, so a move stopped at the edge adds nothing.
		subTileX += x - cameraX;
		subTileY += y - cameraY;
		cameraX = x;
		cameraY = y;
	}
}
