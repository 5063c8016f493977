/*
 * Plays stage 0's town: buildings finishing and paying gold, population growth under both caps,
 * towers choosing targets within a distance band, the chain tower linking attackers, and unit
 * configs reading prices and ammo positions from units.txt. Tests that need exact distances clear
 * the stage's attackers and place their own with unitAt, at a given x offset from a building.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TownTest
{
	@Test
	public void buildingsCompleteGrowAndShootWalkingAttackers()
	{
		World world = Play.newGame();
		Building house = (Building) world.buildings.elementAt(0);
		// Each new building puts the shared sprite back on the frame it found.
		assertEquals(0, house.sprite.getSprite().frame);
		// Runs until game time reaches 5900 ms, the last tick at which the house is still under
		// construction.
		Play.ticks((int) (5900 - world.time) / Game.TICK);
		assertEquals(0, house.state);
		assertEquals(100, world.gold);
		Unit first = (Unit) world.units.elementAt(0);
		int x = first.position.x;
		Play.ticks(1);
		assertTrue(first.position.x > x);
		// Five buildings pay 10 gold each; the houses' first population tick follows.
		assertEquals(1, house.state);
		assertEquals(150, world.gold);
		assertEquals(6, world.population);
		ChainRenderer chain = (ChainRenderer) ((Building) world.buildings.elementAt(2)).renderer;
		boolean linked = false;
		// At most 400 ticks until every attacker is gone, noting whether the chain ever held a
		// second link.
		for (int i = 0; i < 400 && world.units.size() > 0; i++)
		{
			Play.ticks(1);
			linked |= chain.chain[1] != null;
		}
		assertTrue(linked);
		assertEquals(0, world.units.size());
		assertTrue(world.population > 6);
	}

	@Test
	public void configsReadPricesAndAmmo()
	{
		// The stage's configs come first, as in the game: they fill UnitConfig's shared tables.
		Play.newGame();
		World.getInstance().discount = -10;
		Properties units = new Properties("/units.txt");
		UnitConfig four = new UnitConfig("archer4", 0, units);
		assertEquals(32, four.width);
		assertEquals(180, four.priceTable[0][0]);
		assertEquals(90, four.priceTable[0][1]);
		assertEquals(50, four.priceTable[0][2]);
		assertEquals(0, four.radiusMax[2]);
		assertTrue(four.hasAmmo && four.ammoFlagA && !four.ammoFlagB && four.ammoFlagC);
		assertEquals(3, four.ammoCount);
		// Ammo offsets for the four directions: {10, 0} turned a quarter each step.
		int[][] turned = { { 10, 0 }, { 0, 10 }, { -10, 0 }, { 0, -10 } };
		for (int r = 0; r < 4; r++)
			assertArrayEquals(turned[r], four.ammoPositions[0][r]);
		assertArrayEquals(new int[] { -5, 0 }, four.ammoPositions[1][1]);
		UnitConfig eight = new UnitConfig("archer8", 0, units);
		assertEquals(1, eight.specialIndex);
		assertEquals(8, eight.dirSum);
		assertArrayEquals(new int[] { 7, 7 }, eight.ammoPositions[0][1]);
		assertArrayEquals(new int[] { -7, 7 }, eight.ammoPositions[0][3]);
		assertArrayEquals(new int[] { 0, -10 }, eight.ammoPositions[0][6]);
		// With discount 20, refreshPrices recomputes every loaded config, which the house's
		// priceTable[1][0] shows.
		World.getInstance().discount = 20;
		World.getInstance().refreshPrices();
		assertEquals(60, ((Building) World.getInstance().buildings.elementAt(0)).config.priceTable[1][0]);
	}

	@Test
	public void populationGrowsWithinBothCaps()
	{
		World world = Play.newGame();
		Building house = (Building) world.buildings.elementAt(0);
		house.complete();
		assertEquals(20, house.stats[2]);
		// With 4 people and a cap of 5, only 1 more fits; then a housing cap of 2 limits growth to
		// 2.
		world.populationCap = 5;
		world.housingCap = 100;
		assertEquals(1, house.updatePopulation(4, false));
		world.populationCap = 100;
		world.housingCap = 2;
		assertEquals(2, house.updatePopulation(1, false));
		// Stat 3 scales the population before this growth against the level's: 2 * 1 / 2.
		assertEquals(1, house.stats[3]);
		house.setLevel(5);
		// Level 5 puts the house in state 8, where it adds no population.
		assertEquals(8, house.state);
		assertEquals(0, house.updatePopulation(0, false));
	}

	static Unit unitAt(World world, Building from, int dx)
	{
		return world.addUnit("attackerGoblin", from.position.x + dx, from.position.y, from.position.x + dx,
				from.position.y, 0);
	}

	@Test
	public void towersTargetInsideTheirBand()
	{
		World world = Play.newGame();
		world.units.removeAllElements();
		Building chainTower = (Building) world.buildings.elementAt(2);
		// 10 px is too near for the tower and 60 px inside its band; moving the second unit 50 px
		// further takes it out, and the near one is never hit.
		Unit tooNear = unitAt(world, chainTower, 10);
		Unit inBand = unitAt(world, chainTower, 60);
		chainTower.findTarget();
		assertSame(inBand, chainTower.target);
		inBand.position.x += 50;
		chainTower.update();
		chainTower.findTarget();
		assertNull(chainTower.target);
		assertTrue(tooNear.isAlive());
	}

	@Test
	public void chainLinksWithin128PixelsAndForgetsLostLinks()
	{
		World world = Play.newGame();
		world.units.removeAllElements();
		Building chainTower = (Building) world.buildings.elementAt(2);
		Unit target = unitAt(world, chainTower, 60);
		// Units at 60, 180 and 300 px are each 120 px from the last and get linked; the 200 px gap
		// to 500 exceeds 128, so chain[3] stays null.
		Unit second = unitAt(world, chainTower, 180);
		Unit third = unitAt(world, chainTower, 300);
		unitAt(world, chainTower, 500);
		chainTower.findTarget();
		ChainRenderer chain = (ChainRenderer) chainTower.renderer;
		assertSame(target, chain.chain[0]);
		assertSame(second, chain.chain[1]);
		assertSame(third, chain.chain[2]);
		assertNull(chain.chain[3]);
		// The landing hit reaches every link.
		chainTower.lastTime = world.time - 1500;
		chainTower.update();
		assertEquals(32, second.health);
		assertEquals(32, target.health);
		// With the first link dead, findTarget clears every link.
		target.health = 0;
		chainTower.findTarget();
		for (int i = 0; i < chain.chain.length; i++)
			assertNull(chain.chain[i]);
	}
}
