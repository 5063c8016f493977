/*
 * Tests StageMap: reading the map and tile info files, converting between tiles and pixels in the
 * square mode 0 and the diamond mode 1, walkability, TileMap.screenToTile, and scrolling a new
 * game's map. map(mode) boots the host and builds a fresh StageMap from the stage 0 files, so
 * those tests do not touch the world's map.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StageTest
{
	@Test
	public void newGameScrollsTheMapWithoutTearing()
	{
		World world = Play.newGame();
		assertSame(Level.getInstance(), Play.game.screen);
		StageMap map = world.tileMap;
		// Right, down, left and up, past the map's top-left edge too.
		int[] keys = { -4, -4, -4, -2, -2, -2, -3, -3, -1, -1, -3, -3, -1, -1 };
		for (int i = 0; i < keys.length; i++)
		{
			Play.press(keys[i]);
			Play.frame();
			// After each key, drawWrapped must match drawLayer drawing layer 0 straight from the
			// same camera rectangle, checked on a 4 px grid; any difference shows tearing in the
			// wrapped drawing.
			Image wrapped = Image.createImage(240, 320);
			map.drawWrapped(wrapped.getGraphics(), 0, 0);
			Image whole = Image.createImage(240, 320);
			map.drawLayer(whole.getGraphics(), 0, map.cameraX, map.cameraY, 240, 320, 0, 0);
			for (int y = 0; y < 320; y += 4)
				for (int x = 0; x < 240; x += 4)
					assertEquals("key " + i + " at " + x + "," + y, Play.pixel(whole, x, y), Play.pixel(wrapped, x, y));
		}
		// The four left and four up presses exceed the three right and three down, so the camera
		// stops at the top-left edge, (0, 0).
		assertEquals(0, map.cameraX);
		assertEquals(0, map.cameraY);
		// Tile (7, 3) is road: the sheet's tile 2.
		assertEquals(0xa08050, Play.pixel(Play.frame(), 7 * 16 + 8, 3 * 16 + 8));
	}

	static StageMap map(int mode)
	{
		Play.boot();
		return new StageMap(mode, new String[] { "map/stage0.map" }, "map/stage0.dat", "tiles.png");
	}

	@Test
	public void mapFilesAreRead()
	{
		StageMap map = map(0);
		assertEquals("stage0", map.mapName);
		assertEquals(48, map.mapTileWidth);
		assertEquals(40, map.mapTileHeight);
		// 48 tiles of 16 px give 768.
		assertEquals(768, map.mapPixelWidth);
		assertEquals(8, map.cells.length);
		assertTrue(map.cells[7].collision.hasFlag(6) && map.cells[7].collision.hasFlag(7));
		assertEquals(3, map.getTile(0, 30, 22));
		assertNotNull(map.tileCache[3]);
		StageMap diamonds = map(1);
		assertEquals(48 * 32 - 16, diamonds.mapPixelWidth);
		assertEquals(40 * 8 - 8, diamonds.mapPixelHeight);
		// loadMap takes the tile info path with or without a leading slash.
		assertEquals(8, new StageMap(0, new String[] { "map/stage0.map" }, "/map/stage0.dat", "tiles.png").cells.length);
	}

	@Test
	public void tilesAndPixelsConvertInBothModes()
	{
		StageMap squares = map(0);
		// Square tiles are 16 px and tileToPixel gives a cell's centre: 3 * 16 + 8 = 56 and 2 * 16
		// + 8 = 40; pixel (63, 47) is the last one of that cell.
		assertEquals(56, squares.tileToPixel(3, 2).x);
		assertEquals(40, squares.tileToPixel(3, 2).y);
		assertEquals(3, squares.pixelToTile(63, 47).x);
		assertEquals(2, squares.pixelToTile(63, 47).y);
		StageMap diamonds = map(1);
		// Odd rows sit half a tile to the right.
		assertEquals(80, diamonds.tileToPixel(2, 3).x);
		assertEquals(24, diamonds.tileToPixel(2, 3).y);
		assertEquals(64, diamonds.tileToPixel(2, 2).x);
		// Each row is pixel x, pixel y, then the expected column and row; (79, 23), one pixel off
		// the centre of (2, 3), still maps to it.
		int[][] pixelTile = { { 80, 24, 2, 3 }, { 64, 16, 2, 2 }, { 79, 23, 2, 3 }, { 70, 12, 2, 2 }, { 50, 12, 1, 1 } };
		for (int i = 0; i < pixelTile.length; i++)
		{
			TilePoint t = diamonds.pixelToTile(pixelTile[i][0], pixelTile[i][1]);
			assertEquals("x of " + i, pixelTile[i][2], t.x);
			assertEquals("y of " + i, pixelTile[i][3], t.y);
		}
	}

	@Test
	public void walkableFollowsTheMapData()
	{
		StageMap map = map(0);
		assertTrue(map.isWalkable(0, 0));
		assertTrue(map.isWalkable(7, 3));
		assertFalse(map.isWalkable(30, 22));
		// Columns -1 and 48 lie outside the 48-column map, so they are not walkable.
		assertFalse(map.isWalkable(-1, 0));
		assertFalse(map.isWalkable(48, 0));
	}

	@Test
	public void screenToTileFindsTheIsometricCell()
	{
		// Each case holds the four screenToTile arguments, then the expected column and row; the
		// third expects column -1.
		int[][] cases = { { 0, 0, 5, 5, 5, 5 }, { 1, 0, 0, 0, 0, 1 }, { 0, 1, 0, 0, -1, 1 }, { 2, 0, 0, 0, 1, 2 },
				{ 1, 1, 3, 3, 3, 5 } };
		for (int i = 0; i < cases.length; i++)
		{
			TilePoint t = TileMap.screenToTile(cases[i][0], cases[i][1], cases[i][2], cases[i][3]);
			assertEquals("col of " + i, cases[i][4], t.x);
			assertEquals("row of " + i, cases[i][5], t.y);
		}
	}
}
