import javax.microedition.lcdui.Graphics;

/**
 * Something on the stage: where it stands (position) and where it goes (destination), in pixels.
 * Its attack on target lands every config.recycleTime ms while the target lives inside the
 * level's radius band, and takes config.hitPower from it.
 */
public class Actor
{
	public UnitConfig config;
	public ImageSet sprite;
	public int layer;
	public int level;
	public int health;
	public int state;
	public int progress;
	public long lastTime;
	public long fadeStart;
	public long doneTime;
	public Actor[] children;
	public Layer renderer;
	public TilePoint position;
	public TilePoint destination;
	public Actor target;
	public int distance;
	public Motion motion = new Motion();
	public int frameIndex;
	public Actor partner;

	public Actor(int layer, int x, int y, int x2, int y2, UnitConfig config)
	{
		this.layer = layer;
		this.position = new TilePoint(x, y);
		this.destination = new TilePoint(x2, y2);
		this.config = config;
		this.health = config.maxLife;
	}

	/**
	 * Attacks the target, feeds a chain its progress, and moves config.speed pixels toward the
	 * destination.
	 */
	public void update()
	{
		long time = World.getInstance().time;
		// Highest index of motion.steps; frameIndex stays between 0 and this.
		int last = motion.steps.length - 1;
		frameIndex = 0;
		if (target != null)
		{
			distance = Geometry.distance(position.x, position.y, target.position.x, target.position.y);
			// Both ends of the radius band count as in range. An actor with hitPower 0 never
			// attacks, and its frame stays 0.
			if (target.isAlive() && config.hitPower > 0 && distance >= config.radiusMin[level]
					&& distance <= config.radiusMax[level])
			{
				// Between hits the frame follows elapsed time. With recycleTime 1000, 500 ms gone
				// and last 4, frameIndex is 2 and progress is 500 / 10 = 50.
				if (time - lastTime >= config.recycleTime)
				{
					frameIndex = last;
					lastTime = time;
					// A chain owner's hit reaches its target through the chain, as it reaches the rest.
					if (!(renderer instanceof ChainRenderer)) target.health -= config.hitPower;
				} else frameIndex = (int) ((time - lastTime) * last / config.recycleTime);
			}
		}
		motion.progress = motion.steps[frameIndex] / motion.stepScale;
		if (renderer instanceof ChainRenderer) ((ChainRenderer) renderer).updateChain();

		int d = Geometry.distance(position.x, position.y, destination.x, destination.y);
		// Within one step it snaps onto the destination, so it never overshoots. Past this point d
		// > speed, so the division below never sees 0.
		if (d <= config.speed)
		{
			position.x = destination.x;
			position.y = destination.y;
		} else
		{
			position.x += (destination.x - position.x) * config.speed / d;
			position.y += (destination.y - position.y) * config.speed / d;
		}
	}

	public boolean isAlive()
	{
		return health > 0;
	}

	/**
	 * The health bar above the actor.
	 */
	public void drawOverlay(Graphics g)
	{
		World world = World.getInstance();
		int x = world.cameraX + position.x - world.tileMap.cameraX - 8;
		int y = world.cameraY + position.y - world.tileMap.cameraY - config.height - 4;
		g.setClip(0, 0, Screen.width, Screen.height);
		g.setColor(0x400000);
		g.fillRect(x, y, 16, 3);
		g.setColor(0xff0000);
		// For example, health 30 of maxLife 40 fills 12 of the 16 pixels. Math.min caps the bar
		// when health is above maxLife.
		g.fillRect(x, y, Math.min(16, 16 * health / config.maxLife), 3);
	}
}
