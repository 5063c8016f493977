/**
 * An attacker, walking from where it spawns to its goal.
 */
public class Unit extends Actor
{
	public Unit(int x, int y, int x2, int y2, UnitConfig config, int level)
	{
		super(0, x, y, x2, y2, config);
		this.level = level;
		this.sprite = new ImageSet(config.getAnimation().getSprite(), true);
	}

	/**
	 * Takes on the attack progress of source; a linked unit takes source's hit when that attack
	 * lands (progress reaches 100).
	 */
	public void setProgress(int progress, boolean linked, Actor source)
	{
		// The hit lands only when progress crosses 100 from below, so a linked unit takes it once
		// per attack.
		if (linked && progress >= 100 && this.progress < 100) health -= source.config.hitPower;
		this.progress = progress;
	}
}
