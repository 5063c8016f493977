/*
 * Draws a chain of linked units from the owner's target and keeps their animation progress in step
 * with the owner. buildChain rebuilds the member list from the world's units by distance.
 * updateChain and syncProgress then push one progress value to every member. paintChain renders
 * each link as a line in screen space.
 */
import javax.microedition.lcdui.Graphics;

public class ChainRenderer extends Layer
{
	/**
	 * Slot 0 holds the owner's target; slots 1 to 4 hold units found by buildChain, and null ends
	 * the chain.
	 */
	public Actor[] chain;

	public ChainRenderer(Actor actor)
	{
		super(actor);

		chain = new Actor[5];
	}

	public void updateChain()
	{
		buildChain();
		// Integer division, so a step of 30 with a scale of 8 gives progress 3.
		applyProgress(owner.motion.steps[owner.frameIndex] / owner.motion.stepScale);
	}


	public void buildChain()
	{
		// Members of the last chain go first, so a shorter chain keeps none of them.
		for (int i = 1; i < chain.length; i++)
			chain[i] = null;
		chain[0] = owner.target;

		int nextUnit = 0;
		for (int i = 1; i < chain.length; i++)
		{

			if (chain[i - 1] == null) break;
			if (nextUnit >= World.getInstance().units.size()) break;

			// The scan goes on after a match, so the last unit in range takes the slot. With
			// matches at indices 2 and 5, slot i gets unit 5 and the next slot's scan starts at
			// index 6.
			for (int n = nextUnit; n < World.getInstance().units.size(); n++)
			{

				Unit u = (Unit) World.getInstance().units.elementAt(n);
				if (u == chain[0]) continue;
				if (Geometry.distance(chain[i - 1].position.x, chain[i - 1].position.y, u.position.x, u.position.y) <= 128)
				{
					chain[i] = u;
					nextUnit = n + 1;
				}

			}
		}
	}

	public void syncProgress()
	{
		int progress = 0;

		// A Hero takes progress from its partner's current step; a non-Hero Unit uses its own
		// progress; anything else gets 0.
		if (owner instanceof Hero) progress = owner.partner.motion.steps[owner.partner.frameIndex] / owner.partner.motion.stepScale;
		else if (owner instanceof Unit) progress = owner.motion.progress;

		applyProgress(progress);
	}

	public void paintChain(Graphics g)
	{
		drawLink(g, owner, owner.target, 0);

		for (int i = 1; i < chain.length; i++)
		{
			// Link i gets num 2i, so links grow darker along the chain.
			drawLink(g, chain[i - 1], chain[i], i * 2);
		}

	}

	private void applyProgress(int progress)
	{
		for (int i = 0; i < chain.length; i++)
		{

			Unit u = (Unit) chain[i];

			if (u == null) continue;

			u.setProgress(progress, true, owner);
		}
	}

	private void drawLink(Graphics g, Actor from, Actor to, int num)
	{
		if (from == null || to == null) return;
		int x0 = World.getInstance().cameraX + from.position.x - World.getInstance().tileMap.cameraX;
		int y0 = World.getInstance().cameraY + from.position.y - World.getInstance().tileMap.cameraY;
		int x1 = World.getInstance().cameraX + to.position.x - World.getInstance().tileMap.cameraX;
		int y1 = World.getInstance().cameraY + to.position.y - World.getInstance().tileMap.cameraY;

		System.out.println("chain painted");
		g.setClip(0, 0, Screen.width, Screen.height);
		// num 0 gives white (0xffffff); num 2 gives 0xdddddd.
		g.setColor(0xffffff - num * 0x111111);
		// The four one-pixel offset lines, then the centre line, make a three-pixel-wide stroke.
		g.drawLine(x0 - 1, y0, x1 - 1, y1);
		g.drawLine(x0 + 1, y0, x1 + 1, y1);
		g.drawLine(x0, y0 - 1, x1, y1 - 1);
		g.drawLine(x0, y0 + 1, x1, y1 + 1);
		g.setColor(0xffffff - num * 0x111111);
		g.drawLine(x0, y0, x1, y1);

	}
}
