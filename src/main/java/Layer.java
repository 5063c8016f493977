/**
 * Something drawn for an actor, beside its sprite.
 */
public class Layer
{
	public Actor owner;

	/**
	 * The actor this is drawn for.
	 */
	public Layer(Actor owner)
	{
		this.owner = owner;
	}
}
