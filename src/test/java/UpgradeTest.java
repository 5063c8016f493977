/*
 * Drives a new game through the Play helper and checks three things: what a building upgrade costs
 * and how long it takes, how setLevel handles levels outside zero to two, and which colour
 * paintParas gives each parameter row.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class UpgradeTest
{
	@Test
	public void panelThenUpgradeWhenGoldCovers()
	{
		World world = Play.newGame();
		Play.ticks(60);
		Building house = (Building) world.buildings.elementAt(0);
		assertEquals(150, world.gold);
		// Two presses of key -5 take 50 gold, from 150 to 100, while the level stays 1 and the
		// state becomes 6.
		Play.press(-5);
		Play.press(-5);
		assertEquals(100, world.gold);
		assertEquals(1, house.level);
		assertEquals(6, house.state);
		// Waiting updateTimer divided by Game.TICK ticks returns the state to 1, and gold rises by
		// 20.
		Play.ticks(house.config.updateTimer / Game.TICK);
		assertEquals(1, house.state);
		assertEquals(120, world.gold);
		// With only 10 gold, another press changes neither the level nor the gold.
		world.gold = 10;
		Play.press(-5);
		assertEquals(1, house.level);
		assertEquals(10, world.gold);
		world.gold = 500;
		// Pressing -7 before -5 also leaves the level at 1, even with 500 gold.
		Play.press(-7);
		Play.press(-5);
		assertEquals(1, house.level);
	}

	@Test
	public void levelsOutsideZeroToTwoClearTheBuilding()
	{
		Building house = (Building) Play.newGame().buildings.elementAt(0);
		house.setLevel(2);
		assertEquals(2, house.level);
		// Level 3 is not applied: the level stays 2, yet the state becomes 8 and health becomes 1.
		house.setLevel(3);
		assertEquals(2, house.level);
		assertEquals(8, house.state);
		assertEquals(1, house.health);
		house.setLevel(0);
		house.setLevel(-1);
		assertEquals(0, house.level);
	}

	@Test
	public void panelRowsShowNonZeroParameters()
	{
		Building house = (Building) Play.newGame().buildings.elementAt(0);
		int label = 0x604020, current = 0x204060;
		int[][] building = { { 1, 13, label }, { 85, 13, label }, { 1, 24, label }, { 85, 24, 0xffffff } };
		int[][] built = { { 1, 13, current }, { 85, 13, label }, { 1, 24, current }, { 85, 24, 0xffffff } };
		// Pass 0 paints before complete is called and pass 1 after it; only the rows at x 1
		// change, from the label colour to the current colour.
		for (int pass = 0; pass < 2; pass++)
		{
			Image image = Image.createImage(240, 60);
			house.config.paintParas(image.getGraphics(), 0, 0, 0, 200, house);
			int[][] rows = pass == 0 ? building : built;
			for (int i = 0; i < rows.length; i++)
				assertEquals("pass " + pass + " row " + i, rows[i][2], Play.pixel(image, rows[i][0], rows[i][1]));
			house.complete();
		}
	}
}
