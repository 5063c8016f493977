import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A menu of itemCount items and its pages. state 0 is the item list, 1 a dialog, 2 the settings
 * page, 3 the about text; handleInput dispatches on it.
 */
public abstract class Menu
{
	public int itemCount;
	public int centerX;
	public int selected;
	public int state;
	public boolean active;
	/**
	 * The ranking page shown: 0 population, 1 gold.
	 */
	public int cursor;
	private String message;
	private boolean yes;
	private boolean no;
	private String text;
	private int ticks;

	public Menu(int itemCount)
	{
		this.itemCount = itemCount;
		// Screen.width is 0 until Game.start. reset reads it again.
		centerX = Screen.width / 2;
	}

	public abstract void paint(Graphics g, int centerY);

	public abstract void activate();

	public abstract void onBack();

	public abstract void close();

	public void dispose()
	{
		text = null;
	}

	/**
	 * Asks message; yes and no say which soft-key labels it shows.
	 */
	public void showDialog(String message, boolean yes, boolean no)
	{
		this.message = message;
		this.yes = yes;
		this.no = no;
		state = 1;
	}

	public void paintPrompt(Graphics g)
	{
		int width = Screen.width - 4 * Screen.margin;
		int height = Screen.lineHeight * 4;
		int y = Screen.height / 2 - height / 2;
		g.setClip(0, 0, Screen.width, Screen.height);
		g.setColor(0x000000);
		g.fillRect(Screen.margin, y, Screen.width - 2 * Screen.margin, height);
		g.setColor(0xffffff);
		g.drawRect(Screen.margin, y, Screen.width - 2 * Screen.margin, height);
		TextRenderer.drawText(g, message.toCharArray(), Game.getInstance().font, Screen.lineHeight, 0, message.length(),
				Screen.width / 2, y + Screen.lineHeight / 2, width, 0, 0, Screen.width, Screen.height, 0xffffff, false, true, 0);
		Game.getInstance().drawLabels(g, yes ? "sys.yes" : null, no ? "sys.no" : null);
	}

	public void hide()
	{
		active = false;
		state = 0;
	}

	public void reset()
	{
		state = 0;
		selected = 0;
		cursor = 0;
		centerX = Screen.width / 2;
		// The scroll offset lives in MainMenu and is shared by these pages.
		MainMenu.getInstance().scrollOffset = 0;
	}

	public void openSubmenu()
	{
		state = 2;
	}

	/**
	 * The settings page: one row, the sound, whose arrows blink as tick counts.
	 */
	public void paintSettings(Graphics g)
	{
		paintPage(g, "sys.settings");
		Game game = Game.getInstance();
		String value = game.strings.getString(game.soundEnabled ? "sys.on" : "sys.off");
		// The arrows show for 4 ticks and hide for 4, which is 0.4 s each at a 100 ms tick. "  < "
		// and "    " are the same width, so the value does not jump.
		String row = game.strings.getString("sys.sound") + (ticks / 4 % 2 == 0 ? "  < " + value + " >" : "    " + value);
		int top = Screen.margin + 2 * Screen.lineHeight;
		TextRenderer.drawText(g, row, game.font, Screen.lineHeight, 2 * Screen.margin,
				top + MainMenu.getInstance().scrollOffset, 0xffffff);
		// One row, for MainMenu's paging.
		MainMenu.getInstance().listHeight = 1;
	}

	public void tick()
	{
		ticks++;
	}

	/**
	 * FIRE, left or right toggles the sound and starts or stops the screen's music; key 1 leaves
	 * the page.
	 */
	public void handleListInput(KeyState keyState)
	{
		Game game = Game.getInstance();
		// The new sound setting is written to the store at once.
		if (keyState.isPressed(2) || keyState.isPressed(5) || keyState.isPressed(6))
		{
			game.soundEnabled = !game.soundEnabled;
			if (game.soundEnabled) game.screen.startMusic();
			else game.screen.stopMusic();
			// Any of FIRE, left or right toggles the sound.
			Storage.save();
		} else if (keyState.isPressed(1)) state = 0;
	}

	/**
	 * Reads the about text and shows it from its top.
	 */
	public void load()
	{
		text = Game.getInstance().strings.getString("sys.about");
		MainMenu.getInstance().scrollOffset = 0;
		state = 3;
	}

	/**
	 * The about text, wrapped to the page and moved up by MainMenu's scrollOffset; sets MainMenu's
	 * listCount to its line count.
	 */
	public void paintAbout(Graphics g)
	{
		// dispose drops the text, so the next paint reads it again and sets state 3 with the
		// scroll at the top.
		if (text == null) load();
		paintPage(g, "sys.aboutTitle");
		MainMenu menu = MainMenu.getInstance();
		Font font = Game.getInstance().font;
		int top = Screen.lineHeight + 2 * Screen.margin;
		// drawText's result is taken as the number of lines, which MainMenu pages by.
		menu.listCount = TextRenderer.drawText(g, text.toCharArray(), font, Screen.lineHeight, 0, text.length(),
				2 * Screen.margin, top + menu.scrollOffset, Screen.width - 4 * Screen.margin, 0, top, Screen.width,
				Screen.height - top - Screen.lineHeight - 2, 0xffffff, false, false, 0);
	}

	/**
	 * The ranking page that cursor names: the best populations or the best gold.
	 */
	public void paintRankingPage(Graphics g)
	{
		paintPage(g, cursor == 0 ? "sys.rankPopulation" : "sys.rankGold");
		int[] table = cursor == 0 ? Storage.rankPopulation : Storage.rankGold;
		for (int i = 0; i < table.length; i++)
		{
			TextRenderer.drawText(g, (i + 1) + ".  " + table[i], Game.getInstance().font, Screen.lineHeight,
					4 * Screen.margin, Screen.margin + (i + 2) * Screen.lineHeight, 0xffffff);
		}
	}

	public void select()
	{
		// Flips between 0 and 1.
		cursor = 1 - cursor;
	}

	private void paintPage(Graphics g, String title)
	{
		Game game = Game.getInstance();
		g.setClip(0, 0, Screen.width, Screen.height);
		g.setColor(0x202040);
		g.fillRect(Screen.margin, Screen.margin, Screen.width - 2 * Screen.margin, Screen.height - 2 * Screen.margin);
		String s = game.strings.getString(title);
		TextRenderer.drawText(g, s, game.font, Screen.lineHeight, Screen.width / 2 - game.font.stringWidth(s) / 2,
				Screen.margin, 0xffd700);
		game.drawLabels(g, null, "sys.back");
	}

	public void handleInput(KeyState keyState)
	{
		switch (state)
		{
		case 0:
			// Adding itemCount before the modulo keeps it non-negative, so Up from item 0 wraps to
			// itemCount - 1.
			if (keyState.isPressed(3)) selected = (selected + itemCount - 1) % itemCount;
			else if (keyState.isPressed(4)) selected = (selected + 1) % itemCount;
			else if (keyState.isPressed(2) || keyState.isPressed(0)) activate();
			else if (keyState.isPressed(1)) close();
			break;
		case 1:
			// The left soft key answers the dialog through onBack; the right soft key returns to
			// the list.
			if (keyState.isPressed(0)) onBack();
			else if (keyState.isPressed(1)) state = 0;
			break;
		case 2:
			handleListInput(keyState);
			break;
		case 3:
			// Only key 1 leaves this page. In Level the about paging goes through MainMenu
			// instead.
			if (keyState.isPressed(1)) state = 0;
			break;
		}
	}
}
