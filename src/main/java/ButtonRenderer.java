/*
 * Runs the splash screen as a single shared stage: enter loads the images, animation and music,
 * and release frees them and calls Storage.save. Progress follows phase. Phase 0 shows the logo
 * for 12 updates. Phase 1 adds a sound prompt and waits for key 0 (sound on, music starts) or key
 * 1 (sound off). Phase 2 plays the splash animation, and once it reaches its last frame, update
 * changes the stage to the main menu.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ButtonRenderer extends Menu2
{
  private Sprite[] splashImages;
  private Sprite lineImage;
  private Sprite soundIconImage;
  private ImageSet splashAnimation;
  /**
   * Counts update calls for the 12-update logo delay and is reset whenever the phase changes.
   */
  private int timer;
  private int logoX;
  private MidiPlayer splashMusic;
  
  /**
   * 0 is the logo, 1 the logo with the sound prompt and 2 the splash animation; update and
   * handleSoundChoice move it forward.
   */
  private byte phase;
  
  private static ButtonRenderer instance;
  
  private ButtonRenderer()
  {
  }
  
  public static ButtonRenderer getInstance()
  {
    if(instance == null) 
      instance = new ButtonRenderer();
    return instance;
  }
  
  public void enter(Vector param)
  {    
    this.splashImages = new Sprite[4];
    this.lineImage = Sprite.load("/soundLine.png", true);
    this.soundIconImage = Sprite.load("/soundIcon.png", true);
    this.splashImages[0] = Sprite.load("/splashLogo0.png", true);
    
    this.splashImages[1] = Sprite.load("/splashBBX.png", true);
    this.splashImages[2] = Sprite.load("/splashBG.png", true);
    this.splashImages[3] = Sprite.load("/splashStar.png", true);
    this.splashAnimation = new ImageSet("/splashAni.sprite",
                                      "/splashAni.png", true);
    // The animation stays still until the player answers the sound prompt.
    this.splashAnimation.setPlaying(false);
    this.logoX = Screen.width + this.splashImages[2].getImage().getWidth() / 2;
    this.timer = 0;
    
    this.splashMusic = new MidiPlayer("/sound.mid", "audio/midi", true, false);
  }

  public void release()
  {
    this.lineImage = Sprite.release(this.lineImage);
    this.soundIconImage = Sprite.release(this.soundIconImage);
    for(int i = 0; i < this.splashImages.length; i++)
      if(this.splashImages[i] != null)
        this.splashImages[i] = Sprite.release(this.splashImages[i]);
      
    splashImages = null;
    // Settings are saved as part of leaving this stage.
    Storage.save();
    this.splashAnimation.release();
    this.splashAnimation = null;
    
    System.out.println("splash Cleaned");
    this.timer = 0;
    this.splashMusic.release();
    this.splashMusic = null;
  }

  public void paint(Graphics g)
  {
    g.setClip(0, 0, Screen.width, Screen.height);
    g.setColor(0x000000);
    g.fillRect(0, 0, Screen.width, Screen.height);
    
    switch(this.phase)
    {
    case 0:
      drawLogo(g);
      break;
    case 1:
      drawLogo(g);
      drawSoundPrompt(g);
      break;
    case 2:
      drawAnimation(g);
      break;
    }
  }
  
  
  
  /**
   * Lays out upward from the bottom edge: icons in the corners, the line image above them, then
   * the centred question above the line.
   */
  private void drawSoundPrompt(Graphics g)
  {
    int y = Screen.height - 1;
    
    drawLeftIcon(g, soundIconImage);
    drawRightIcon(g, soundIconImage);
    
    y -= soundIconImage.getImage().getHeight() + 3;
    g.setClip(0, 0, Screen.width, Screen.height);
    g.drawImage(this.lineImage.getImage(),
                Screen.width / 2,
                y, Graphics.HCENTER | Graphics.BOTTOM);
    y -= 5;
    
    String str = "Включить звук?";
    
    int x =  (Screen.width / 2)
           - Game.getInstance().font.stringWidth(str)/2; 
    
    TextRenderer.drawText(g,
    str.toCharArray(),
    Game.getInstance().font,
    Screen.lineHeight,
      0,
      512,
      x,
      (y - Screen.lineHeight),
      0,
      0,
      0,
      Screen.width,
      Screen.height,
      0xffffff,
      true,
      false,
      0);
  }
  
  /**
   * Clipping to the image's left half shows only that half, in the bottom-left corner.
   */
  public void drawLeftIcon(Graphics g, Sprite image)
  {
    int halfWidth = image.getImage().getWidth() / 2; 
    int height = image.getImage().getHeight();
    g.setClip(1, Screen.height - 1 - height, halfWidth, height);
    g.drawImage(image.getImage(), 1,
                Screen.height - 1 - height, Graphics.TOP | Graphics.LEFT);
  }
  
  public void drawRightIcon(Graphics g, Sprite image)
  {
    int halfWidth = image.getImage().getWidth() / 2; 
    int height = image.getImage().getHeight();
    // Clips a half-width box at the bottom right and draws the whole image one half-width further
    // left, so only its right half shows; with a 40-pixel image on a 240-wide screen, the clip
    // starts at 219 and the image at 199.
    g.setClip(Screen.width - 1 - halfWidth,
              Screen.height - 1 - height,
              halfWidth, height);
    g.drawImage(image.getImage(), Screen.width - 1 - halfWidth * 2,
                Screen.height - 1 - height, Graphics.TOP | Graphics.LEFT);
  }
  
  private void drawLogo(Graphics g)
  {
    int y = 76;
    g.drawImage(this.splashImages[0].getImage(),
                Screen.width / 2, y, Graphics.HCENTER | Graphics.TOP);
    
    // The second image goes 8 pixels below the logo, centred by its own width.
    y += this.splashImages[0].getImage().getHeight() + 8;
    
    g.drawImage(this.splashImages[1].getImage(),
                Screen.width / 2 - this.splashImages[1].getImage().getWidth() / 2,
                y, Graphics.TOP | Graphics.LEFT);

    
  }

  private void drawAnimation(Graphics g)
  {
    g.setClip(0, 0, Screen.width, Screen.height);
    g.drawImage(this.splashImages[2].getImage(),
                Screen.width / 2,
                76, Graphics.HCENTER | Graphics.TOP);
    splashAnimation.draw(g,
      Screen.width / 2,
      180);
  }

  public void update()
  {
    this.timer += 1;
   
    if(phase == 0)
    {
      if(timer >= 12)
      {
        phase = 1;
        timer = 0;
      }
    }
 
    // The animation is advanced in every phase but only moves after setPlaying(true) in phase 2.
    this.splashAnimation.update();
    
    if(phase == 2)
    {
      if(this.splashAnimation.getFrame() >= this.splashAnimation.getLength() - 1)
      {
        Game.getInstance().changeStage(MainMenu.getInstance(), null);
      }
    }
  }

  public void handleInput(KeyState keyState)
  {
    // Keys are read only in phase 1; other phases ignore input.
    switch(this.phase)
    {
      case 1:
        handleSoundChoice(keyState);
        break;
    }
  }

  private void handleSoundChoice(KeyState keyState)
  {
    boolean processed = false;
    // Key 0 turns sound on and starts the music, key 1 turns it off, and either answer starts
    // phase 2.
    if(keyState.isPressed(0))
    {
      Game.getInstance().soundEnabled = true;
      splashMusic.play();
      processed = true;
    }
    else if(keyState.isPressed(1))
    {
      Game.getInstance().soundEnabled = false;
      processed = true;
    }
    
    if(processed)
    {
      phase = 2;
      timer = 0;
      splashAnimation.setPlaying(true);
    }
  }

  public void handleNone(KeyState keyState)
  {
  }

  public void onResume()
  {
  }
}
