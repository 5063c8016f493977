/*
 * Runs the in-game options menu as a single shared instance with four items. These items are save,
 * a submenu, a switch to state 3, and quit to the main menu. Activation acts in state 0, and back
 * acts in state 1. Each item is painted as a 61x16 slice cut from one background sheet.
 */
import javax.microedition.lcdui.Graphics;

/*
 * In-game options menu.
 */
public class OptionsMenu extends Menu
{

	private static OptionsMenu instance;
	private Sprite background;

	private OptionsMenu()
	{
		super(4);
		loadBackground();
	}

	private void loadBackground()
	{
		// Reloads only when background is null, so paint can restore the sheet after dispose.
		if (background == null) background = Sprite.load("/systemOptionBasement.png", true);
	}

	public static Menu getInstance()
	{
		if (instance == null) instance = new OptionsMenu();
		return instance;
	}

	@Override
	public void paint(Graphics g, int centerY)
	{

		int[] offsets = Screen.itemOffsets;
		loadBackground();

		for (int i = 0; i < itemCount; i++)
		{
			// With itemCount 4 and centerY 100, item 1 is clipped at y 85.
			g.setClip(centerX + offsets[i] - 30, centerY - 15 * itemCount / 2 + i * 15, 61, 16);
			// Drawing row i's y minus i*16 shows sheet row i, so item 1 draws at 69. Selection
			// shifts the sheet 61 pixels left to show the highlighted column.
			background.draw(g, centerX + offsets[i] - 30 - (selected == i ? 61 : 0), centerY - 15 * itemCount / 2 + i * 15 - (i) * 16, 0);
		}

	}

	@Override
	public void activate()
	{
		switch (state)
		{
		case 0:
			switch (selected)
			{
			case 0:
				Game.getInstance().resetKeys();
				// Keys are reset before saving so a held key does not carry into the dialog.
				Storage.saveGame(true);
				showDialog(Game.getInstance().strings.getString("sys.save"), true, false);
				break;

			case 1:
				openSubmenu();
				break;

			case 2:
				state = 3;
				break;

			case 3:
				showDialog(Game.getInstance().strings.getString("sys.quitToMenu"), true, true);
				break;
			}
			break;
		}
	}

	@Override
	public void onBack()
	{
		switch (state)
		{
		case 1:
			switch (selected)
			{
			case 0:
				state = 0;
				break;

			case 3:
				Game.getInstance().resetKeys();
				close();
				reset();
				active = false;
				// Leaves the stage only after the menu is closed, reset and marked inactive.
				Game.getInstance().changeStage(MainMenu.getInstance(), null);
				break;
			}

			break;

		}
	}

	@Override
	public void close()
	{
		getInstance().hide();
		// Clears the level's menu state along with hiding the menu.
		Level.getInstance().menuState = 0;
	}

	@Override
	public void dispose()
	{
		super.dispose();
		background = Sprite.release(background);
	}

}
