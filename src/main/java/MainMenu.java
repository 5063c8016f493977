/*
 * Runs the main menu screen as a single shared state machine. menuState selects which paint method
 * and which input handler run, and the handlers change it to move between the title, a seven-item
 * list, dialogs, ranking, settings, about and quit pages. Several of those pages hand their
 * drawing and input to the OptionsMenu singleton. enter loads sprites and may start music, update
 * slides the list items, and release frees sprites, saves storage and stops music. Choosing an
 * item either changes menuState, opens a browser page or passes control to another stage through
 * Game.changeStage.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class MainMenu extends Menu2 {

    private static MainMenu instance;

    private Sprite backgroundImage;
    /**
     * Index 0..6 of the highlighted list item. handleItemInput wraps it at both ends, and it picks
     * both the itemY slot and the frame in the seven-frame item strips.
     */
    private int selectedItem;
    /**
     * Page selector: 0 title, 1 item list, 2 ranking, 3 settings list, 4 and 5 dialog over the
     * list, 6 sound question, 7 quit, 8 about page. paint and handleInput switch on the same
     * numbering.
     */
    private int menuState;
    public MidiPlayer menuMusic;
    /**
     * listHeight and listCount are line counts that bound downward paging in handleListInput and
     * handleScrollInput respectively. scrollOffset is a pixel offset those handlers keep at zero
     * or below.
     */
    public int listHeight = 0;
    public int listCount = 0;
    public int scrollOffset = 0;
    private Sprite continueImage;
    private Sprite largeItemImage;
    private Sprite smallItemImage;
    private Sprite selectImage;
    /**
     * Y position of the selected item; layoutItems pushes it down one small row per index before
     * the selection.
     */
    private int menuStartY;
    /**
     * Centres where items are currently drawn, moved toward targetY on each update; layoutItems
     * writes targetY, and loadImages sizes both arrays to seven.
     */
    private int[] itemY;
    private int[] targetY;
    public boolean firstShow = true;
    private Sprite extraImage;
    /**
     * Static, so the quit step survives leaving and re-entering the menu; handleQuitInput only
     * ever raises it from 0 to 1.
     */
    private static byte quitStep;
    /**
     * Filled lazily by paintQuit and kept in a static, so each icon loads once; release does not
     * free them.
     */
    private static Sprite[] quitIcons;

    private MainMenu() {
    }

    public static MainMenu getInstance() {
        if (instance == null) {
            instance = new MainMenu();
        }
        return instance;
    }

    private void initLayout() {
    }

    private void loadImages() {
        largeItemImage = Sprite.load("menuLarge.png", true);
        smallItemImage = Sprite.load("menuSmall.png", true);
        selectImage = Sprite.load("menuSelect.png", true);

        // Both arrays must exist before layoutItems, which writes into them; seven slots match the
        // seven frames per strip and the wrap bounds in handleItemInput.
        itemY = new int[7];
        targetY = new int[7];

        // layoutItems reads the strip heights, so it must run after the three loads. Copying every
        // target into itemY makes the list appear in place instead of sliding in.
        layoutItems();
        for (int i = 0; i < targetY.length; i++) {
            itemY[i] = targetY[i];
        }
    }

    public void enter(Vector param) {
        // Session, saves and settings are reset only on the first entry; later entries keep them.
        if (firstShow) {
            Game.getInstance().resetSession();
            Game.getInstance().clearSaves();
            Game.getInstance().reloadSettings();
        }
        backgroundImage = Sprite.load("/bgMenu.png", true);
        continueImage = Sprite.load("/menuContinue.png", true);
        selectedItem = 0;
        // Has to be set before loadImages, because layoutItems measures from it.
        menuStartY = 196;
        initLayout();
        loadImages();
        if (firstShow) {
            menuState = 0;
            firstShow = false;
        } else {
            menuState = 0;
        }

        // When sound is off, startMusic is skipped entirely, so no player is created and
        // super.startMusic is not called.
        if (Game.getInstance().soundEnabled) {
            startMusic();
        }
        active = true;
    }

    public void startMusic() {
        // The player is built on demand and dropped by stopMusic, so a start after a stop builds a
        // fresh one; with sound off it is built but not played.
        if (menuMusic == null) {
            menuMusic = new MidiPlayer("/menu.mid", "audio/midi", true, true);
        }
        if (Game.getInstance().soundEnabled) {
            menuMusic.play();
        }
        super.startMusic();
    }

    public void stopMusic() {
        if (menuMusic != null) {
            menuMusic.stop();
            menuMusic = null;
        }
        super.stopMusic();
    }

    public void paint(Graphics g) {
        // The clip is reset first so the background covers the whole screen whatever clip the last
        // draw left.
        g.setClip(0, 0, Screen.width, Screen.height);

        backgroundImage.draw(g, 0, 0, 0, 0, 0, 0, Screen.width, Screen.height);
        switch (menuState) {
            case 0:
                paintMain(g);
                break;
            case 1:
                paintMenu(g);
                break;
            case 2:
                paintRanking(g);
                break;
            case 3:
                paintOptions(g);
                break;
            // States 4 and 5 draw alike: the list pass, then the prompt text that showDialog set
            // from handleItemInput.
            case 4:
                paintMenu(g);
                OptionsMenu.getInstance().paintPrompt(g);
                break;
            case 5:
                paintMenu(g);
                OptionsMenu.getInstance().paintPrompt(g);
                break;
            case 6:
                paintSoundPrompt(g);
                break;
            case 7:
                paintQuit(g);
                break;
            case 8:
                paintCredits(g);
                break;
        }
    }

    private void paintQuit(Graphics g) {
        // Each sprite slot is checked on every paint. Slot 0 holds the step-0 button icon, slot 1
        // the step-1 icon, slot 2 the bottom line and slot 3 the step-1 top image.
        if (quitIcons == null) {
            quitIcons = new Sprite[4];
        }
        if (quitIcons[0] == null) {
            quitIcons[0] = Sprite.load("/quitIcon0.png", true);
        }
        if (quitIcons[1] == null) {
            quitIcons[1] = Sprite.load("/quitIcon.png", true);
        }
        if (quitIcons[2] == null) {
            quitIcons[2] = Sprite.load("/soundLine.png", true);
        }
        if (quitIcons[3] == null) {
            quitIcons[3] = Sprite.load("/quit.png", true);
        }
        g.setClip(0, 0, Screen.width, Screen.height);
        g.setColor(0x000000);
        g.fillRect(0, 0, Screen.width, Screen.height);
        switch (quitStep) {
            case 0:
                String s = "\u0412\u044b\u0439\u0442\u0438 \u0438\u0437 \u0438\u0433\u0440\u044b?";
                // The text is centred by subtracting half its measured width from the screen
                // centre; the y also subtracts half a line height.
                int tx = Screen.width / 2 - Game.getInstance().font.stringWidth(s) / 2;
                TextRenderer.drawText(g, s, Game.getInstance().font, Screen.lineHeight, tx, Screen.height / 2 - Screen.lineHeight / 2, 0xffffff);
                ButtonRenderer.getInstance().drawLeftIcon(g, quitIcons[0]);
                ButtonRenderer.getInstance().drawRightIcon(g, quitIcons[0]);
                break;
            case 1:
                g.setClip(0, 0, Screen.width, Screen.height);
                g.drawImage(quitIcons[3].getImage(), Screen.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
                ButtonRenderer.getInstance().drawLeftIcon(g, quitIcons[1]);
                ButtonRenderer.getInstance().drawRightIcon(g, quitIcons[1]);
                break;
            default:
                break;
        }
        // Keeps the bottom line above the button icons. For example, with height 320 and icon
        // height 20, y = 320 - 1 - 20 - 3 = 296, and the sprite's bottom edge sits there.
        int y = Screen.height - 1 - quitIcons[0].getImage().getHeight() - 3;
        g.setClip(0, 0, Screen.width, Screen.height);
        g.drawImage(quitIcons[2].getImage(), Screen.width / 2, y, Graphics.HCENTER | Graphics.BOTTOM);
    }

    private void paintSoundPrompt(Graphics g) {
        g.setClip(0, 0, Screen.width, Screen.height);
        // The black band is one text line plus 4 px tall and is centred vertically behind the
        // question.
        int boxHeight = 4 + Screen.lineHeight;
        g.setColor(0x000000);
        g.fillRect(0, Screen.height / 2 - boxHeight / 2, Screen.width, boxHeight);
        String s = "Включить звук?";
        TextRenderer.drawText(g, s.toCharArray(), Game.getInstance().font, Screen.lineHeight, 0, 512, Screen.width / 2 - Game.getInstance().font.stringWidth(s) / 2, Screen.height / 2 - Screen.lineHeight / 2, 0, 0, 0, Screen.width, Screen.height, 0xffffff, false, false, 0);
        Game.getInstance().drawBanner(g, false);
        Game.getInstance().drawHud(g);
    }

    private void paintOptions(Graphics g) {
        OptionsMenu.getInstance().paintSettings(g);
    }

    private void paintCredits(Graphics g) {
        OptionsMenu.getInstance().paintAbout(g);
    }

    private void paintRanking(Graphics g) {
        OptionsMenu.getInstance().paintRankingPage(g);
    }

    private void paintMain(Graphics g) {
        paintMenu(g);
        g.setClip(0, 0, Screen.width, Screen.height);
        // Anchored at bottom centre on the last pixel row.
        continueImage.draw(g, Screen.width / 2, Screen.height - 1, Graphics.HCENTER | Graphics.BOTTOM);
    }

    private void paintMenu(Graphics g) {
        paintSelector(g);
        paintOverlay(g);
    }

    private void paintOverlay(Graphics g) {
    }

    private void paintSelector(Graphics g) {
        // Only state 1 draws the list, so in states 0, 4 and 5 paintMenu leaves just the
        // background and the later overlays.
        if (menuState != 1) {
            return;
        }
        g.setClip(0, 0, Screen.width, Screen.height);
        selectImage.draw(g, Screen.width / 2-13, itemY[selectedItem], Graphics.HCENTER | Graphics.VCENTER);
        for (int i = 0; i < 7; i++) {
            if (selectedItem == i) {
                int w = largeItemImage.getImage().getWidth();
                // Each item image is a vertical strip of seven equal frames, h pixels each. The
                // strip is drawn shifted up by i*h, and the trailing rectangle clips to one h-tall
                // band around itemY[i], so only frame i shows. For example, strip height 140, h
                // 20, i 3, itemY 250: the centre is y 250, the strip top is 180, and frame 3
                // starts at 240 = 250 - 10, inside the clip.
                int h = largeItemImage.getImage().getHeight() / 7;
                largeItemImage.draw(g, Screen.width / 2, itemY[i] + largeItemImage.getImage().getHeight() / 2 - h / 2 - i * h, Graphics.HCENTER | Graphics.VCENTER, 0,
                        Screen.width / 2 - w / 2, itemY[i] - h / 2, w, h);
            } else {
                int w = smallItemImage.getImage().getWidth();
                int h = smallItemImage.getImage().getHeight() / 7;
                smallItemImage.draw(g, Screen.width / 2, itemY[i] + smallItemImage.getImage().getHeight() / 2 - h / 2 - i * h, Graphics.HCENTER | Graphics.VCENTER, 0,
                        Screen.width / 2 - w / 2, itemY[i] - h / 2, w, h);
            }
        }
    }

    public void update() {
        // Runs every update, but updateSelector moves items only while the list is showing.
        updateSelector();

        switch (menuState) {
            case 3:
                OptionsMenu.getInstance().tick();
                break;
        }
    }

    private void updateSelector() {
        if (menuState == 1) {
            for (int i = 0; i < 7; i++) {
                // Moves each item toward the target that layoutItems set, using
                // TextRenderer.approach with step argument 3, so changed targets play out over
                // several updates.
                itemY[i] = TextRenderer.approach(itemY[i], targetY[i], 3);
            }
        }
    }

    public void handleInput(KeyState input) {
        switch (menuState) {
            case 0:
                handleTitleInput(input);
                break;
            case 1:
                handleItemInput(input);
                break;
            case 2:
                handleRankingInput(input);
                break;
            case 3:
                handleListInput(input);
                break;
            case 4:
                handlePromptInput(input);
                break;
            case 5:
                handleModeInput(input);
                break;
            case 6:
                handleSoundInput(input);
                break;
            case 7:
                handleQuitInput(input);
                break;
            case 8:
                handleScrollInput(input);
                break;
        }
    }

    private void handleSoundInput(KeyState input) {
        if (input.isPressed(0)) {
            Game.getInstance().soundEnabled = true;
            startMusic();
            menuState = 0;
        } else if (input.isPressed(1)) {
            Game.getInstance().soundEnabled = false;
            menuState = 0;
        }
    }

    private void handlePromptInput(KeyState input) {
        if (input.isPressed(1)) {
            menuState = 1;
            OptionsMenu.getInstance().cursor = 0;
        } else if (input.isPressed(0)) {
            OptionsMenu.getInstance().cursor = 0;
            startGame();
        }
    }

    private void handleModeInput(KeyState input) {
        if (input.isPressed(1)) {
            menuState = 1;
            OptionsMenu.getInstance().cursor = 0;
        } else if (input.isPressed(0)) {
            OptionsMenu.getInstance().cursor = 0;
            startGame();
        }
    }

    public void handleListInput(KeyState input) {
        final int lineHeight = Screen.lineHeight;

        if (input.isPressed(1)) {
            menuState = 1;
        } else if (input.isPressed(3)) {
            // A page is the whole lines that fit in the screen minus two lines. For example,
            // height 320 and line height 16 give (288 / 16) * 16 = 288 px. Paging up adds a page
            // while that keeps the offset negative, otherwise it snaps to 0.
            if (scrollOffset + ((Screen.height - lineHeight * 2) / Screen.lineHeight) * Screen.lineHeight < 0) {
                scrollOffset += ((Screen.height - lineHeight * 2) / Screen.lineHeight) * Screen.lineHeight;
            } else {
                scrollOffset = 0;
            }
        } else if (input.isPressed(4)) {
            // Paging down continues only while a page of content remains. With 40 lines of 16 px,
            // the offset goes 0 to -288 to -576, then stops, because 640 - 576 - 288 < 0.
            if (listHeight * Screen.lineHeight + scrollOffset - ((Screen.height - lineHeight * 2) / Screen.lineHeight) * Screen.lineHeight >= 0) {
                scrollOffset -= ((Screen.height - lineHeight * 2) / Screen.lineHeight) * Screen.lineHeight;
            }
        } else if (input.isPressed(2)) {
        }
        // Input is forwarded after local handling, even when key 1 has just switched back to the
        // list.
        OptionsMenu.getInstance().handleListInput(input);
    }

    public void handleScrollInput(KeyState input) {
        final int lineHeight = Screen.lineHeight;

        if (input.isPressed(1)) {
            menuState = 1;
        } else if (input.isPressed(3)) {
            if (scrollOffset + ((Screen.height - lineHeight * 2) / Screen.lineHeight) * Screen.lineHeight < 0) {
                scrollOffset += ((Screen.height - lineHeight * 2) / Screen.lineHeight) * Screen.lineHeight;
            } else {
                scrollOffset = 0;
            }
        } else if (input.isPressed(4)) {
            // Same paging as handleListInput, but bounded by listCount, and input goes to
            // OptionsMenu.handleInput.
            if (listCount * Screen.lineHeight + scrollOffset - ((Screen.height - lineHeight * 2) / Screen.lineHeight) * Screen.lineHeight >= 0) {
                scrollOffset -= ((Screen.height - lineHeight * 2) / Screen.lineHeight) * Screen.lineHeight;
            }
        } else if (input.isPressed(2)) {
        }
        OptionsMenu.getInstance().handleInput(input);
    }

    private void handleQuitInput(KeyState input) {
        // Two steps: at step 0, key 0 returns to the list and key 1 advances; at step 1, either
        // key ends with exitRequested set, and key 0 first opens a browser page.
        switch (quitStep) {
            case 0:
                if (input.isPressed(0)) {
                    menuState = 1;
                } else if (input.isPressed(1)) {
                    quitStep = 1;
                }
                break;
            case 1:
                if (input.isPressed(1)) {
                    gameMIDlet.exitRequested = true;
                } else if (input.isPressed(0)) {
                    gameMIDlet.browser.openUrl("http://portal.example/go/more");
                    gameMIDlet.exitRequested = true;
                }
                break;
        }
    }

    private void handleRankingInput(KeyState input) {
        // Keys 5, 6 and 2 act inside the ranking page; keys 0 and 1 return to the list.
        if (input.isPressed(5) || input.isPressed(6) || input.isPressed(2)) {
            OptionsMenu.getInstance().select();
        } else if (input.isPressed(1) || input.isPressed(0)) {
            menuState = 1;
        }
    }

    private void handleTitleInput(KeyState input) {
        if (input.isPressed(2)) {
            menuState = 1;
        }
    }

    private void layoutItems() {
        int baseY = menuStartY;
        int smallH = smallItemImage.getImage().getHeight() / 7;
        int largeH = largeItemImage.getImage().getHeight() / 7;

        // The selected item moves down one small row per earlier item. Items before it stack
        // upward and items after it stack downward, leaving half a large plus half a small row as
        // the gap. For example, base 196, selected 2, smallH 20, largeH 30: the selected item sits
        // at 236, item 1 at 211, item 0 at 191, item 3 at 261 and item 4 at 281.
        int selectedY = baseY + selectedItem * smallH;

        for (int i = 0; i < itemY.length; i++) {
            if (i < selectedItem) {
                targetY[i] = selectedY - largeH / 2 - smallH / 2 - (selectedItem - i - 1) * smallH;
            } else if (i == selectedItem) {
                // The selected item snaps straight to its place while the others slide there in
                // updateSelector.
                itemY[i] = selectedY;
                targetY[i] = selectedY;
            } else {
                targetY[i] = selectedY + largeH / 2 + smallH / 2 + (i - selectedItem - 1) * smallH;
            }
        }
    }

    private void handleItemInput(KeyState input) {
        if (input.isPressed(3)) {
            selectedItem--;
            if (selectedItem < 0) {
                selectedItem = 6;
            }
            layoutItems();
        } else if (input.isPressed(4)) {
            selectedItem++;
            if (selectedItem > 6) {
                selectedItem = 0;
            }
            layoutItems();
        } else if (input.isPressed(2)) {
            switch (selectedItem) {
                case 0:
                    // A positive value in either slot counts as existing data, so starting new
                    // asks first (state 4); confirming there with key 0 calls startGame.
                    if (Game.getInstance().saveSlotA > 0 || Game.getInstance().saveSlotB > 0) {
                        menuState = 4;
                        OptionsMenu.getInstance().showDialog(Game.getInstance().strings.getString("sys.haveData"), true, true);
                    } else {
                        startGame();
                    }
                    break;
                case 1:
                    // With no data, the same state-4 dialog appears, and confirming it also starts
                    // a new game through handlePromptInput.
                    if (Game.getInstance().saveSlotA <= 0 && Game.getInstance().saveSlotB <= 0) {
                        menuState = 4;
                        OptionsMenu.getInstance().showDialog(Game.getInstance().strings.getString("sys.noData"), true, true);
                    } else {
                        // Level receives a null parameter, unlike startGame.
                        Game.getInstance().changeStage(Level.getInstance(), null);
                    }
                    break;
                case 2:
                    gameMIDlet.browser.openUrl("http://portal.example/go/more");
                    break;
                case 3:
                    menuState = 2;
                    break;
                case 4:
                    menuState = 3;
                    OptionsMenu.getInstance().reset();
                    break;
                case 5:
                    menuState = 8;
                    OptionsMenu.getInstance().load();
                    break;
                case 6:
                    menuState = 7;
                    break;
            }
        }
    }

    private void startGame() {
        Game.getInstance().resetGameData();
        Vector parameter = new Vector();
        // Stage receives this vector holding Integer 0 through changeStage.
        parameter.addElement(new Integer(0));
        Game.getInstance().changeStage(Stage.getInstance(), parameter);
    }

    public void handleNone(KeyState input) {
    }

    public void release() {
        // Sprites are released, settings are saved and music stops before the menu goes inactive.
        backgroundImage = Sprite.release(backgroundImage);
        continueImage = Sprite.release(continueImage);
        if (largeItemImage != null) {
            largeItemImage = Sprite.release(largeItemImage);
        }
        if (smallItemImage != null) {
            smallItemImage = Sprite.release(smallItemImage);
        }
        if (extraImage != null) {
            extraImage = Sprite.release(extraImage);
        }
        Storage.save();
        stopMusic();
        active = false;
    }

    public void onResume() {
    }
}
