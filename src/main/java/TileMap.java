import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class TileMap
{
	// system attributes
	public boolean bufferEnabled;

	// map attributes
	public int layerCount; // the number of overall map layers
	public Sprite tileSheet;
	public int mapTileWidth, mapTileHeight;
	public int mapPixelWidth, mapPixelHeight;
	public int baseTileWidth, baseTileHeight;
	public int tileWidth = 16, tileHeight = 16; // current map sub tile size
	public int layoutMode;
	public short[][][] tileData; // map data (three dimensional for multiple layers)
	public int viewWidth, viewHeight;

	// current camera position for drawing
	public int cameraX, cameraY;

	public TileInstance[] tileCache;
	public String mapPath;
	public String mapName; // name of the map minus path prefix and file extension
	public TileCell[] cells; // tile array
	public static final int[] modeValues = { 0, 1 };
	private int variant;

	private int pendingX, pendingY;
	public boolean dirty;

	// only used for large maps
	public Image backBuffer;
	public Graphics bufferGraphics;
	public int bufferWidth, bufferHeight;
	public int subTileX, subTileY;
	public int bufferScrollX, bufferScrollY;

	/**
	 * Constructs a new TileMap object
	 *
	 * @param mapFilePaths
	 *            An array with the map file paths for the different map layers
	 * @param sheetFilePath
	 *            The file path of the tilesheet to be used
	 * @param bufferEnabled
	 *            <code>true</code> enables the scroll buffer (performance for large maps), <code>false</code> disables it
	 */
	public TileMap(int mode, String[] mapFilePaths, String mapDatPath, String sheetFilePath, int variant,
			boolean bufferEnabled)
	{
		loadMap(mode, mapFilePaths, mapDatPath, sheetFilePath, variant, bufferEnabled);
	}

	public void loadMap(int mode, String[] mapFilePaths, String mapDatPath, String sheetFilePath, int variant,
			boolean bufferEnabled)
	{
		setLayoutMode(mode);
		this.bufferEnabled = bufferEnabled;
		this.variant = variant;
		tileSheet = Sprite.load(sheetFilePath, true);

		this.mapPath = mapDatPath;
		// The map name strips a fixed folder prefix and a four-character extension: four leading
		// characters, or five when the path starts with "/". A path shorter than the prefix plus
		// extension throws StringIndexOutOfBoundsException.
		if (this.mapPath.startsWith("/")) mapName = this.mapPath.substring(5, this.mapPath.length() - 4);
		else mapName = this.mapPath.substring(4, this.mapPath.length() - 4);

		// Cells must be created before the layers are read, because the cache loop below indexes
		// cells by every tile ID found in the layer data.
		createCells(mapDatPath);

		// Each layer file overwrites mapTileWidth and mapTileHeight, so all layers are expected to
		// share the size of the last one read.
		layerCount = mapFilePaths.length;
		tileData = new short[layerCount][][];

		for (int i = 0; i < layerCount; i++)
		{
			tileData[i] = readMapLayer("/" + mapFilePaths[i]);
			System.out.println("inited map: mapFileName[i]");
		}

		// prepare tile cache
		if (tileCache == null) tileCache = new TileInstance[1024];
		for (int i = 0; i < layerCount; i++)
		{
			for (int row = 0; row < mapTileHeight; row++)
			{
				for (int col = 0; col < mapTileWidth; col++)
				{
					// Only cells with a non-zero index load their sub-tiles, so cell 0 never
					// touches the cache.
					if (cells[getTile(i, col, row)].getIndex() != 0)
					{
						cells[getTile(i, col, row)].loadTiles();
					}
				}
			}
		}
	}

	private void setLayoutMode(int mode)
	{
		layoutMode = mode;

		switch (layoutMode)
		{
		// 16x16 tiles, three dimensional view (height = width / 2)
		case 0:
			baseTileWidth = 16;
			baseTileHeight = 16;
			break;
		// 32x16 tiles, three dimensional view (height = width / 2)
		case 1:
			baseTileWidth = 32;
			baseTileHeight = 16;
			break;
		}
	}

	public void setCamera(int x, int y, int viewWidth, int viewHeight)
	{
		// set new camera position
		cameraX = x;
		cameraY = y;

		// round down view size to fit the tile grid
		this.viewWidth = viewWidth / tileWidth * tileWidth;
		this.viewHeight = viewHeight / tileHeight * tileHeight;

		// if using large map buffer, update here
		System.out.println("initCamera0:" + cameraX + "," + cameraY);
		// The buffer size depends on the rounded view size, so the view must be set before the
		// buffer is rebuilt.
		if (bufferEnabled) rebuildBuffer();
	}

	private void rebuildBuffer()
	{
		// re-init map variables to respect layout mode (set sub tile size)
		switch (layoutMode)
		{
		case 0:
			tileWidth = baseTileWidth;
			tileHeight = baseTileHeight;
			break;
		case 1:
			tileWidth = baseTileWidth / 2;
			tileHeight = baseTileHeight / 2;
			break;
		}

		// at least 2 tiles clearance outside screen
		int widthRemainder  = viewWidth % tileWidth;
		int heightRemainder = viewHeight % tileHeight;
		if(widthRemainder  == 0)
			bufferWidth = (viewWidth / tileWidth   + 2) * tileWidth;
		else
			bufferWidth = (viewWidth / tileWidth   + 4) * tileWidth;
		if(heightRemainder == 0)
			bufferHeight = (viewHeight / tileHeight + 2) * tileHeight;
		else
			bufferHeight = (viewHeight / tileHeight + 4) * tileHeight;

		backBuffer = Image.createImage(bufferWidth, bufferHeight);
		bufferGraphics = backBuffer.getGraphics();

		// reset buffer
		bufferGraphics.setColor(0x000000);
		bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);
		bufferGraphics.fillRect(0, 0, bufferWidth, bufferHeight);

		// initialise buffer metrics
		bufferScrollX = 0; // initial horizontal scrolling is 0 initially
		bufferScrollY = 0; // vertical scroll too
		// This is the camera's offset inside its tile, e.g. cameraX 37 with 16 pixel tiles gives
		// 5.
		subTileX = cameraX - cameraX / tileWidth * tileWidth; // where to draw the surface buffer inside the screen  =
		// camerapos - base tile offset
		subTileY = cameraY - cameraY / tileHeight * tileHeight;

		// initial buffer offset, for which position to start drawing (top left corner of buffer) = leftmost visible tile
		// pos - left buffer screenspace offset
		int bufferPosX = cameraX / tileWidth * tileWidth - (bufferWidth - viewWidth) / 2; // = cam pos - (buffer width -
		// view width) / 2
		int bufferPosY = cameraY / tileHeight * tileHeight - (bufferHeight - viewHeight) / 2;

		// round down to a multiple of the current tile size
		bufferPosX = bufferPosX / tileWidth * tileWidth;
		bufferPosY = bufferPosY / tileHeight * tileHeight;

		System.out.println("initCamera:" + cameraX + "," + cameraY);
		System.out.println("initBuffer:" + bufferPosX + "," + bufferPosY + "," + bufferWidth + "," + bufferHeight);
		bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);
		bufferGraphics.setColor(0x698C20);
		bufferGraphics.fillRect(0, 0, bufferWidth, bufferHeight);
		// draw the offscreen parts of each layer in bottom to top order
		for (int i = 0; i < layerCount; i++)
		{
			drawLayer(bufferGraphics, i, bufferPosX, bufferPosY, bufferWidth, bufferHeight, 0, 0);
		}
	}

	private void createCells(String mapPath)
	{
		short[][] tileInfo = readTileInfo(mapPath);
		cells = new TileCell[tileInfo.length];

		// Each info row holds 12 shorts: columns 0 to 3 are the four sub-tile IDs and column 11
		// holds the collision flags.
		for (short i = 0; i < tileInfo.length; i++)
		{
			cells[i] = new TileCell(this, tileSheet, i, tileInfo[i][0], tileInfo[i][1], tileInfo[i][2],
					tileInfo[i][3], tileInfo[i][11]);
		}
	}

	public void clearMap()
	{
		pendingX = 0;
		pendingY = 0;
		dirty = false;

		// Sprites are released before their slots are cleared, so the cache can be refilled by the
		// next load.
		if(tileCache != null) {
		for (int i = 0; i < tileCache.length; i++)
		{
			if (tileCache[i] != null && tileCache[i].sprite != null) tileCache[i].sprite = Sprite
					.release(tileCache[i].sprite);
			if (tileCache[i] != null) tileCache[i] = null;
		}
		}
		tileData = null;
		backBuffer = null;

		System.out.println("Map cleared");
	}

	/**
	 * Format: an int count, then 12 big-endian shorts per entry. On a read error the partly filled
	 * array is returned, or null if the count itself failed to read.
	 */
	private short[][] readTileInfo(String mapFileName)
	{
		short[][] mapArray = null;

		if (!mapFileName.startsWith("/")) mapFileName = "/" + mapFileName;
		InputStream is = getClass().getResourceAsStream(mapFileName);
		System.out.println("loading Tile : " + mapFileName);
		DataInputStream dis = new DataInputStream(is);

		try
		{
			int length = dis.readInt();
			mapArray = new short[length][12];

			for (int i = 0; i < length; i++)
			{
				for (int k = 0; k < 12; k++)
				{
					mapArray[i][k] = dis.readShort();
				}
			}
		} catch (Exception ex)
		{
			System.out.println("tileInfo load error...");
			ex.printStackTrace();
		}
		try
		{
			dis.close();
		} catch (Exception ex)
		{
		}

		return mapArray;
	}

	/**
	 * Format: one signed byte for rows, one for columns, then rows*columns shorts in row-major
	 * order. Sizes above 127 read as negative.
	 */
	private short[][] readMapLayer(String mapFileName)
	{
		short[][] mapArray = null;

		InputStream is = getClass().getResourceAsStream(mapFileName);
		DataInputStream dis = new DataInputStream(is);

		try
		{
			// read the map size in tiles
			byte mapTileRows = dis.readByte();
			byte mapTileColumns = dis.readByte();

			this.mapTileHeight = mapTileRows;
			this.mapTileWidth = mapTileColumns;

			// approximate due to perspective and layoutMode
			switch (layoutMode)
			{
			case 0:
				// Mode 1 rows overlap by half a tile and odd rows shift by half a tile, so the
				// pixel size is an estimate.
				mapPixelWidth = (mapTileColumns * baseTileWidth);
				mapPixelHeight = (mapTileRows * baseTileHeight);
				break;
			case 1:
				mapPixelWidth = (mapTileColumns * baseTileWidth - baseTileWidth / 2);
				mapPixelHeight = (mapTileRows * (baseTileHeight / 2) - baseTileHeight / 2);
				break;
			}
			System.out.println("Init Map Data:mapTileWidth=" + mapTileWidth + ",mapPixelWidth=" + mapPixelWidth);
			System.out.println("Init Map Data:mapTileHeight=" + mapTileHeight + ",mapPixelHeight=" + mapPixelHeight);
			// tile ID data is stored starting from the top left corner
			mapArray = new short[mapTileRows][mapTileColumns];

			for (byte row = 0; row < mapTileRows; row++)
			{
				for (byte col = 0; col < mapTileColumns; col++)
				{
					mapArray[row][col] = dis.readShort();
				}
			}

		} catch (Exception ex)
		{
			System.out.println("mapArray load error: " + mapFileName);
			ex.printStackTrace();
		}
		try
		{
			dis.close();
		} catch (Exception ex)
		{
		}

		return mapArray;
	}

	public int getTile(int layer, int x, int y)
	{
		// The data is indexed [row][column], so y comes before x.
		return tileData[layer][y][x];
	}

	public abstract boolean drawTile(Graphics g, int layer, int tileCoordX, int tileCoordY, int pixelPosX,
			int pixelPosY, int viewOffX, int viewOffY, boolean flippedH, boolean flippedV);

	// conversion between pixel and tile systems
	public TilePoint pixelToTile(int x, int y)
	{
		int tileX;
		int tileY;

		switch (layoutMode)
		{
		// 16 or 32 wide, 16 high
		case 0:
			tileX = (x / (baseTileWidth));
			tileY = (y / (baseTileHeight));
			return new TilePoint(tileX, tileY);
			// 16 wide, 8 high
		case 1:
			int offsetX = 0;
			int colParity = 0;
			int rowParity = 0;

			// convert position to containing base tile and row and column
			tileX = (x / (baseTileWidth / 2));
			tileY = y / (baseTileHeight / 2);
			offsetX = x % (baseTileWidth / 2);
			colParity = tileX % 2;
			rowParity = tileY % 2;

			// handle mapping depending on whether row and column are even or odd
			if (rowParity == 0)
			{
				if (colParity == 0)
				{
					// The fixed 16 is the diagonal test for a 16x8 half cell, so it only matches a
					// 32x16 base tile.
					if (offsetX + 2 * (y % (baseTileHeight / 2)) > 16)
					{
						tileX = tileX / 2;
						tileY = tileY + 1;
					}

					else
					{
						tileX = tileX / 2;
					}
				} else
				{
					if (offsetX > 2 * (y % (baseTileHeight / 2)))
					{
						tileX = tileX / 2 + 1;
					} else
					{
						tileX = tileX / 2;
						tileY = tileY + 1;
					}
				}
			} else
			{
				if (colParity == 1)
				{
					if (offsetX + 2 * (y % (baseTileHeight / 2)) > 16)
					{
						tileX = tileX / 2 + 1;
						tileY = tileY + 1;
					}

					else
					{
						tileX = tileX / 2;
					}
				} else
				{
					if (offsetX > 2 * (y % (baseTileHeight / 2)))
					{
						tileX = tileX / 2;
					} else
					{
						tileX = tileX / 2;
						tileY = tileY + 1;
					}
				}
			}

			return new TilePoint(tileX, tileY);
		}
		return new TilePoint(0, 0);
	}

	public TilePoint tileToPixel(int x, int y)
	{
		switch (layoutMode)
		{
		// 16 or 32 wide, 16 high
		case 0:
			return new TilePoint((x * baseTileWidth + baseTileWidth / 2),
					(y * baseTileHeight + baseTileHeight / 2));
			// 16 wide, 8 high
		case 1:
			int w = x * baseTileWidth;
			int h = y * (baseTileHeight / 2);

			// Odd rows are offset half a tile to the right, which interleaves them into a diamond
			// grid.
			if (y % 2 == 1) w = w + baseTileWidth / 2;
			return new TilePoint((w), (h));
		}
		return new TilePoint(0, 0);
	}

	public void drawLayer(Graphics g, int layerIndex, int pixelPosX, int pixelPosY, int viewWidth, int viewHeight,
			int viewOffX, int viewOffY)
	{
		// iterate through the map until all areas inside the view bounds have
		// been drawn from the appropriate map layer

		TilePoint topLeft = pixelToTile(pixelPosX, pixelPosY);

		int startX = topLeft.x;
		int startY = topLeft.y;

		TilePoint bottomRight = pixelToTile(pixelPosX + viewWidth, pixelPosY + viewHeight);

		int endX = bottomRight.x;
		int endY = bottomRight.y;

		// In mode 1 the range grows by one tile, because diamonds along the edges stick into the
		// view.
		if (layoutMode == 1)
		{
			endX = endX + 1;
			startY = startY - 1;
			endY = endY + 1;
		}

		// stay inside the map boundaries
		if (startX < 0) startX = 0;
		if (startY < 0) startY = 0;
		if (endX > mapTileWidth) endX = mapTileWidth;
		if (endY > mapTileHeight) endY = mapTileHeight;

		TilePoint pos = new TilePoint(0, 0);
		for (int y = startY; y < endY; y++)
		{
			for (int x = startX; x < endX; x++)
			{
				// translate to pixel position from tile position
				pos = tileToPixel(x, y);
				// adjust position relative to user offset
				int tilePixelPosX = (pos.x - baseTileWidth / 2 - pixelPosX + viewOffX);
				int tilePixelPosY = (pos.y - baseTileHeight / 2 - pixelPosY + viewOffY);

				// draw tile
				if (cells[getTile(layerIndex, x, y)].getIndex() != 0)
				{
					cells[getTile(layerIndex, x, y)].drawCell(g, x, y, tilePixelPosX, tilePixelPosY, viewOffX, viewOffY,
							viewWidth, viewHeight);
				} else if (layerIndex == 0)
				{
					g.setClip(viewOffX, viewOffY, viewWidth, viewHeight);
					g.setColor(0x000000);
					g.fillRect(tilePixelPosX, tilePixelPosY, baseTileWidth, baseTileHeight);
				}
			}
		}
	}

	/**
	 * Draws the map.
	 *
	 * @param g
	 *            A graphics object
	 * @param viewOffX
	 *            The view X position on the screen in pixels (this is usually 0)
	 * @param viewOffY
	 *            The view Y position on the screen in pixels (this is usually 0)
	 */
	public void drawWrapped(Graphics g, int viewOffX, int viewOffY)
	{
		// see if the surface view has scrolled past a tile subtype anchor point, in which case the view will need to be
		// shifted
		// and a horizontal or vertical scroll will need to be approved on the surface buffer
		int vertScroll = 0;

		// The sub-tile offset must reach a full tile before the buffer scrolls. Scrolling resets
		// it to 0, so later camera moves are expected to keep updating subTileX and subTileY.
		if (subTileY >= tileHeight)
		{
			vertScroll = 2; // if true, scroll the surface buffer down
			subTileY = 0;
		} else if (subTileY <= -tileHeight)
		{
			vertScroll = 1; // if true, scroll the surface buffer up
			subTileY = 0;
		}

		if (vertScroll != 0)
		{
			scrollBuffer((byte) vertScroll);
		}

		int horizScroll = 0;

		// see if the surface view has scrolled past a tile subtype anchor point on the horizontal plane, in which case
		// the view will
		// need to be shifted and the surface buffer scrolled also
		if (subTileX >= tileWidth)
		{
			horizScroll = 4; // if true, scroll the surface buffer right
			subTileX = 0;
		} else if (subTileX <= -tileWidth)
		{
			horizScroll = 3; // if true, scroll the surface buffer left
			subTileX = 0;
		}

		if (horizScroll != 0)
		{
			scrollBuffer((byte) horizScroll);
		}

		// draw the current buffer
		int targetX = viewOffX - (bufferWidth - viewWidth) / 2 - subTileX;
		int targetY = viewOffY - (bufferHeight - viewHeight) / 2 - subTileY;
		// =========================================================================================
		// draw the wrapped buffer in the order: upper left, upper right, lower left, lower right
		int clipX = viewOffX;
		int clipY = viewOffY;
		int clipWidth = bufferWidth - bufferScrollX - (bufferWidth - viewWidth) / 2 - subTileX;
		int clipHeight = bufferHeight - bufferScrollY - (bufferHeight - viewHeight) / 2 - subTileY;

		if (clipX < viewOffX) clipX = viewOffX;
		if (clipY < viewOffY) clipY = viewOffY;
		if (clipWidth > viewWidth) clipWidth = viewWidth;
		if (clipHeight > viewHeight) clipHeight = viewHeight;

		g.setClip(clipX, clipY, clipWidth, clipHeight);
		if (Sprite.useDrawRegion) g.drawRegion(backBuffer, 0, 0, backBuffer.getWidth(), backBuffer.getHeight(), 0, targetX - bufferScrollX,
				targetY - bufferScrollY, 0);
		else g.drawImage(backBuffer, targetX - bufferScrollX, targetY - bufferScrollY, 0);

		clipX = clipX + (bufferWidth - bufferScrollX) - (bufferWidth - viewWidth) / 2 - subTileX;
		clipY = viewOffY;
		clipWidth = bufferScrollX - (bufferWidth - viewWidth) / 2 + subTileX;
		// length right to the desired edge
		clipHeight = bufferHeight - bufferScrollY - (bufferHeight - viewHeight) / 2 - subTileY;

		if (clipX < viewOffX) clipX = viewOffX;
		if (clipY < viewOffY) clipY = viewOffY;
		if (clipWidth > viewWidth) clipWidth = viewWidth;
		if (clipHeight > viewHeight) clipHeight = viewHeight;

		g.setClip(clipX, clipY, clipWidth, clipHeight);
		if (Sprite.useDrawRegion) g.drawRegion(backBuffer, 0, 0, backBuffer.getWidth(), backBuffer.getHeight(), 0,
				targetX + (bufferWidth - bufferScrollX), targetY - bufferScrollY, 0);
		else g.drawImage(backBuffer, targetX + (bufferWidth - bufferScrollX), targetY - bufferScrollY, 0);

		// =========================================================================================
		clipX = viewOffX;
		clipY = viewOffY + (bufferHeight - bufferScrollY) - (bufferHeight - viewHeight) / 2 - subTileY;
		clipWidth = bufferWidth - bufferScrollX - (bufferWidth - viewWidth) / 2 - subTileX;
		clipHeight = bufferScrollY - (bufferHeight - viewHeight) / 2 + subTileY;

		if (clipX < viewOffX) clipX = viewOffX;
		if (clipY < viewOffY) clipY = viewOffY;
		if (clipWidth > viewWidth) clipWidth = viewWidth;
		if (clipHeight > viewHeight) clipHeight = viewHeight;

		g.setClip(clipX, clipY, clipWidth, clipHeight);
		if (Sprite.useDrawRegion) g.drawRegion(backBuffer, 0, 0, backBuffer.getWidth(), backBuffer.getHeight(), 0,
				targetX - bufferScrollX, targetY + (bufferHeight - bufferScrollY), 0);
		else g.drawImage(backBuffer, targetX - bufferScrollX, targetY + (bufferHeight - bufferScrollY), 0);

		clipX = clipX + (bufferWidth - bufferScrollX) - (bufferWidth - viewWidth) / 2 - subTileX;
		clipY = viewOffY + (bufferHeight - bufferScrollY) - (bufferHeight - viewHeight) / 2 - subTileY;
		clipWidth = bufferScrollX - (bufferWidth - viewWidth) / 2 + subTileX;
		clipHeight = bufferScrollY - (bufferHeight - viewHeight) / 2 + subTileY;

		if (clipX < viewOffX) clipX = viewOffX;
		if (clipY < viewOffY) clipY = viewOffY;
		if (clipWidth > viewWidth) clipWidth = viewWidth;
		if (clipHeight > viewHeight) clipHeight = viewHeight;

		g.setClip(clipX, clipY, clipWidth, clipHeight);

		if (Sprite.useDrawRegion) g.drawRegion(backBuffer, 0, 0, backBuffer.getWidth(), backBuffer.getHeight(), 0,
				targetX + (bufferWidth - bufferScrollX), targetY + (bufferHeight - bufferScrollY), 0);
		else g.drawImage(backBuffer, targetX + (bufferWidth - bufferScrollX), targetY
				+ (bufferHeight - bufferScrollY), 0);
	}

	public void scrollBuffer(byte direction)
	{
		int firstX;
		int secondX;
		int firstWidth;
		int secondWidth;
		int firstY;
		int secondY;
		int firstHeight;
		int secondHeight;
		int firstOffX;
		int secondOffX;
		int firstOffY;
		int secondOffY;

		// Codes: 1 is up, 2 is down, 3 is left, and any other value is right. Up and left move the
		// scroll origin before working out the area to redraw; down and right move it afterwards.
		if (direction == 1)
		{
			bufferScrollY -= tileHeight;
			// The scroll origin wraps to the last tile row, so it always stays within [0,
			// bufferHeight).
			if (bufferScrollY < 0) bufferScrollY = (bufferHeight - tileHeight);

			firstX = ((cameraX - subTileX - (bufferWidth - viewWidth) / 2 + (bufferWidth - bufferScrollX)) / tileWidth)
					* tileWidth;
			secondX = ((cameraX - subTileX - (bufferWidth - viewWidth) / 2) / tileWidth) * tileWidth;
			firstY = ((cameraY / tileHeight * tileHeight + tileHeight - (bufferHeight - viewHeight) / 2 - tileHeight) / tileHeight) * tileHeight;
			secondY = ((cameraY / tileHeight * tileHeight + tileHeight - (bufferHeight - viewHeight) / 2 - tileHeight) / tileHeight) * tileHeight;

			firstOffX = 0;
			secondOffX = bufferScrollX;
			firstOffY = bufferScrollY;
			secondOffY = bufferScrollY;

			firstHeight = tileHeight;
			secondHeight = tileHeight;
			firstWidth = bufferScrollX;
			secondWidth = bufferWidth - bufferScrollX;
		}

		// ***** VERT DOWN ********************************************
		else if (direction == 2)
		{

			firstX = ((cameraX - subTileX - (bufferWidth - viewWidth) / 2 + (bufferWidth - bufferScrollX)) / tileWidth)
					* tileWidth;
			secondX = ((cameraX - subTileX - (bufferWidth - viewWidth) / 2) / tileWidth) * tileWidth;

			firstY = (((cameraY / tileHeight * tileHeight) + (viewHeight - tileHeight) + (bufferHeight - viewHeight)
					/ 2) / tileHeight)
					* tileHeight;
			secondY = (((cameraY / tileHeight * tileHeight) + (viewHeight - tileHeight) + (bufferHeight - viewHeight)
					/ 2) / tileHeight)
					* tileHeight;

			firstOffX = 0;
			secondOffX = bufferScrollX;
			firstOffY = bufferScrollY;
			secondOffY = bufferScrollY;

			firstHeight = tileHeight;
			secondHeight = tileHeight;
			firstWidth = bufferScrollX;
			secondWidth = bufferWidth - bufferScrollX;

			bufferScrollY = bufferScrollY + tileHeight;
			if (bufferScrollY >= bufferHeight) bufferScrollY = 0;
		}

		// ***** HORIZ LEFT ********************************************
		else if (direction == 3)
		{
			bufferScrollX -= tileWidth;
			if (bufferScrollX < 0) bufferScrollX = (bufferWidth - tileWidth);

			firstX = ((cameraX / tileWidth * tileWidth + tileWidth - (bufferWidth - viewWidth) / 2 - tileWidth)
					/ tileWidth * tileWidth);
			secondX = ((cameraX / tileWidth * tileWidth + tileWidth - (bufferWidth - viewWidth) / 2 - tileWidth)
					/ tileWidth * tileWidth);
			firstY = (((cameraY - subTileY - (bufferHeight - viewHeight) / 2 + (bufferHeight - bufferScrollY)) / tileHeight)
					* tileHeight);
			secondY = (((cameraY - subTileY - (bufferHeight - viewHeight) / 2) / tileHeight) * tileHeight);

			firstOffX = bufferScrollX;
			secondOffX = bufferScrollX;
			firstOffY = 0;
			secondOffY = bufferScrollY;

			firstHeight = bufferScrollY;
			secondHeight = bufferHeight - bufferScrollY;
			firstWidth = tileWidth;
			secondWidth = tileWidth;
		}

		// ***** DEFAULT == HORIZONTAL RIGHT *************************************
		else
		{
			firstX = (((cameraX + viewWidth - tileWidth) + (bufferWidth - viewWidth) / 2) / tileWidth
					* tileWidth);
			secondX = (((cameraX + viewWidth - tileWidth) + (bufferWidth - viewWidth) / 2) / tileWidth
					* tileWidth);
			firstY = ((cameraY - subTileY - (bufferHeight - viewHeight) / 2 + (bufferHeight - bufferScrollY)) / tileHeight)
					* tileHeight;
			secondY = ((cameraY - subTileY - (bufferHeight - viewHeight) / 2) / tileHeight) * tileHeight;

			firstOffX = bufferScrollX;
			secondOffX = bufferScrollX;
			firstOffY = 0;
			secondOffY = bufferScrollY;

			firstHeight = bufferScrollY;
			secondHeight = bufferHeight - bufferScrollY;
			firstWidth = tileWidth;
			secondWidth = tileWidth;

			bufferScrollX += tileWidth;
			if (bufferScrollX >= bufferWidth) bufferScrollX = 0;
		}

		// Each scroll redraws one strip of tiles, split into two pieces at the wrap point, so both
		// pieces are drawn into the buffer.
		for (int i = 0; i < layerCount; i++)
		{
			drawLayer(bufferGraphics, i, firstX, firstY, firstWidth, firstHeight, firstOffX, firstOffY);
			drawLayer(bufferGraphics, i, secondX, secondY, secondWidth, secondHeight, secondOffX, secondOffY);
		}
	}

	/**
	 * Returns whether the tile at the given tile coordinates can be walked on.
	 *
	 * @param worldTileX
	 *            The X position in tile coordinates
	 * @param worldTileY
	 *            The Y position in tile coordinates
	 */
	public boolean isWalkable(int worldTileX, int worldTileY)
	{
		if (worldTileX >= 0 && worldTileX < mapTileWidth && worldTileY >= 0 && worldTileY < mapTileHeight)
		{
			// Tile IDs of zero or below are treated as blocked, before the collision flag is
			// checked.
			if (tileData[0][worldTileY][worldTileX] <= 0) return false;
			// Flag 0 on a cell's collision marks it as blocked. TileCell sets it when a draw call
			// returns true.
			if (cells[getTile(0, worldTileX, worldTileY)].collision.hasFlag(0)) return false;
			return true;

		}
		return false;
	}

	public void update()
	{
	}

	public static TilePoint screenToTile(int x, int y, int layoutX, int layoutY)
	{
		int halftileWidth = (x - y);
		// Adding 1 for positive differences makes the halving land on the same isometric row as
		// negative ones.
		if (halftileWidth > 0) halftileWidth += 1; // this gives same row in iso

		int row = layoutY + (x + y);
		int col = layoutX + (halftileWidth / 2);
		if ((row & 1) > 0) // in odd row?
			if ((x + y & 1) > 0) // is sum of x and y odd?
				col--; // adjust the right column found above

		return new TilePoint(col, row);
	}
}
