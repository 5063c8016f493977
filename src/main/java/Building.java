/*
 * Models a placed building actor. It is built from a tile position, runs a timed construction
 * phase, then pays gold, computes per-level stats and population, and can pick a unit as its
 * target. The constructor calls initState, which puts it in state 0. Once 6000 ms of world time
 * have passed since startTime, update calls complete, which pays gold, refreshes stats and moves
 * to state 1. updatePopulation sets populationDelta through updateIcon; drawPopulationChange shows
 * it as a rising number, and update clears it after 17 ticks.
 */
import javax.microedition.lcdui.Graphics;

public class Building extends Actor
{
  public int buildingType;
  public long startTime;
  
  /**
   * Shared by all buildings and loaded once by the first constructor; each building wraps its
   * sprite in its own smoke ImageSet, so smoke playback is per building.
   */
  public static ImageSet smokeTemplate;
  private ImageSet smoke;
  
  public int tileX;
  public int tileY;
  private int initialFrame;
  public int population;
  public int[] stats;
  
  /**
   * The last population change to show above the building; update clears it once deltaTimer passes
   * 16.
   */
  private int populationDelta;
  private int deltaTimer;
  private static Sprite iconLogImage;
  private static Sprite numberImage;
  private static Sprite plusImage;
  private static Sprite minusImage;

  public Building(int buildingType, int layer, UnitConfig c, int x, int z)
  {
    // Tile (x, z) is converted to a pixel position, which is passed as both position pairs Actor
    // takes; layer is passed on as Actor's first argument.
    super(layer, World.getInstance().tileMap.tileToPixel(x, z).x,
      World.getInstance().tileMap.tileToPixel(x, z).y, 
      World.getInstance().tileMap.tileToPixel(x, z).x,
      World.getInstance().tileMap.tileToPixel(x, z).y, c);
      
    
    this.buildingType = buildingType;
    this.tileX = x;
    this.tileY = z;
    
    this.level = 0;
    if(Building.smokeTemplate == null)
    {
      Sprite sprite = Sprite.loadShared("buildingSmoke.png", true);
      Building.smokeTemplate = new ImageSet("/buildingSmoke.sprite", sprite, true);
    }
    this.smoke = new ImageSet(Building.smokeTemplate.getSprite(), true);
    
    // Each building gets its own ImageSet over the config's animation sprite, and it stays still
    // until complete starts it.
    sprite = new ImageSet(c.getAnimation().getSprite(), true);
    sprite.setPlaying(false);
    // The shared sprite's frame is saved so initState can put the sprite back to it on every reset.
    this.initialFrame = sprite.getSprite().frame;
    
    this.initState();
  }
  
  /**
   * Only 0 to 2 is accepted; any other value leaves level as it was and resets the building
   * through clearPopulation.
   */
  public void setLevel(int val)
  {
    if(val >= 0 && val <= 2)
      this.level = val;
    else
    {
      clearPopulation();
    }
  }
  
  /**
   * Puts the building into state 8 with zero population, a fresh all-zero stats array and health
   * 1; frame 3 is the same frame updateAnimation keeps for state 8.
   */
  public void clearPopulation()
  {
    this.population = 0;
    this.stats = new int[UnitConfig.paraCount];
    this.health = 1;
    this.state = 8;
    
    sprite.setFrame(3);
  }
  
  /**
   * Resets to construction state 0 and restarts the 6000 ms build clock from the current world
   * time, with smoke and sprite frames back at their start.
   */
  public void initState()
  {
    this.state = 0;
    this.smoke.setFrame(0);
    this.sprite.setPlaying(false);
    this.sprite.getSprite().setFrame(this.initialFrame);
    this.sprite.setFrame(0);
    this.sprite.setDelay(0);
    this.progress = 0;
    this.lastTime = 0L;
    this.startTime = World.getInstance().time;
  }
  
  /**
   * Recomputes stats from config.paraTable for the current level and, unless statsOnly, grows
   * population by that level's column 0. Outside levels 0 to 2 or in state 8 nothing changes, and
   * the current population is returned.
   */
  public int updatePopulation(int value, boolean statsOnly)
  {
    if(level >= 0 && level <= 2 && state != 8)
    {
      int index;
      if(stats == null)
        stats = new int[UnitConfig.paraCount];
      
      // Buildings with a nonzero baseLevel hold at least 1 population before stats are computed.
      if(config.baseLevel != 0 && this.population < 1)
        this.population = 1;
      
      for(index = 0; index < stats.length; index++)
      {
        // Column 3 scales with population relative to column 0 using integer division, so 10 * 5 /
        // 20 gives 2; other columns are copied as they are.
        if(index == 3 && config.paraTable[level][index] > 0)
        {
          stats[index] = (config.paraTable[level][index] * population) / config.paraTable[level][0];
        }
        else
        {
          stats[index] = config.paraTable[level][index];
        }
      }
      
      System.out.println("my seftyPop = " + stats[2]);
      // When statsOnly is true only the stats are recomputed, with no growth; complete uses this.
      if(!statsOnly)
      {
        int add = config.paraTable[level][0];
        
        // Only baseLevel 0 is clamped, first to populationCap and then to housingCap, so value
        // plus add ends at or below both: value 95, add 10 and cap 100 give add 5.
        if(config.baseLevel == 0)
        {
          if(value + add > World.getInstance().populationCap)
            add = World.getInstance().populationCap - value;
          
          if(value + add > World.getInstance().housingCap)
            add = World.getInstance().housingCap - value;
        }
        
        System.out.print("population growth " + population + " to ");
        population = TextRenderer.grow(population, add, 2);
        System.out.println(population);
        updateIcon();
      }
    }
    return this.population;
  }
  
  /**
   * Picks the delta to show: stats[3] for baseLevel 0, or stats[14] for baseLevel 3 at
   * currentLevel 0; other cases keep the previous delta, and states 0, 4, 5 and 6 skip the update.
   */
  private void updateIcon()
  {
    if(state == 0 || state == 6 || state == 4 || state == 5)
      return;
    
    switch(config.baseLevel)
    {
      case 0: 
        populationDelta = stats[3];
        break;
		case 3: {
			switch (config.currentLevel) {
				case 0: 
					populationDelta = stats[14];
					break;
			}
			break;}
    }
  }
  
  public void drawPopulationChange(Graphics g)
  {
    if(populationDelta == 0)
      return;
    
    int iconFrame = 0; 
    
    // Centres an estimated width of the 16-pixel icon plus 5 pixels per character, 3 when the
    // delta has two digits and 2 otherwise; for 12 that is (16 + 15) / 2, so x moves 15 pixels
    // left.
    int x = World.getInstance().cameraX 
        + position.x
        - World.getInstance().tileMap.cameraX
        - (16 + 5 * ((populationDelta > 9 || populationDelta < -9)?3:2)) / 2;
    
    // Subtracting deltaTimer makes the number rise one pixel per update.
    int y = World.getInstance().cameraY
        + position.y 
        - World.getInstance().tileMap.cameraY
        - 50
        - deltaTimer;
    
    // Images load on the first draw and stay in static fields for all buildings.
    if(iconLogImage == null)
      iconLogImage = Sprite.load("iconLog.png", true);
    
    if(numberImage == null)
      numberImage = Sprite.load("numBrightly.png", true);
    
    if(plusImage == null)
      plusImage = Sprite.load("plusBrightly.png", true);
    if(minusImage == null)
      minusImage = Sprite.load("minusBrightly.png", true);
      
    switch(config.baseLevel)
    {
    case 3:
      {
        switch(config.currentLevel)
        {
        case 0:
          iconFrame = 0;
          break;
        }
        break;
      }
    case 0:
      iconFrame = 0;
      break;
    }
    iconLogImage.draw(g, x - iconFrame * 16, y, 0, 0, x, y, 16, 16);
    
    
    int sign;
    // sign 1 marks a negative delta for drawNumber, which is given both the plus and minus images.
    if(populationDelta >= 0)
      sign = 0;
    else
      sign = 1;
    x += 16+1;
    TextRenderer.drawNumber(g,
    numberImage.getImage(),
    populationDelta,
    0,
    x,
    y + 4,
    -1,
      2,
      sign,
      false,
      null,
      0,
      plusImage.getImage(),
      minusImage.getImage(),
    null);
    
  }
  
  /**
   * Ends construction: stops the smoke, starts the building animation, loops the child sprites,
   * pays config.priceTable[level][2] gold capped at maxGold, refreshes stats without growth and
   * sets state 1.
   */
  public void complete()
  {
    smoke.setPlaying(false);

    sprite.setPlaying(true);
    sprite.setFrame(0);
    
    if(children != null)
      for(int i = 0; i < children.length; i++)
      {
        if(children[i] != null)
          children[i].sprite.getSprite().setLooping(true);
      }
      
    System.out.println("level = "+level);
    if(level >= 0 && level <= 2)
    {
      World.getInstance().gold += config.priceTable[level][2];
      
      if(World.getInstance().gold > World.getInstance().maxGold)
        World.getInstance().gold = World.getInstance().maxGold;
      
      updatePopulation(World.getInstance().population, true);
    }
    state = 1;
  }
  
  public void drawConstruction(Graphics g)
  {
    // Only states 0, 6 and 9 draw smoke and a progress bar, each with its own start time and
    // duration: 6000 ms, config.updateTimer or 3000 ms.
    if(state == 0 || state == 6 || state == 9)
    {
      long phaseStart;
      long total;
      if(state == 0)
      {
        phaseStart = startTime;
        total = 6000;
      }
      else if(state == 6)
      {
        phaseStart = fadeStart;
        total = config.updateTimer;
      }
      else
      {
        phaseStart = doneTime;
        total = 3000;
      }
      g.setClip(0, 0, Screen.width, Screen.height);
      smoke.draw(g, World.getInstance().cameraX + this.position.x - World.getInstance().tileMap.cameraX,
        World.getInstance().cameraY + this.position.y - World.getInstance().tileMap.cameraY);
      
      // progress is shown in 12 steps over the total duration
      long step = (World.getInstance().time - phaseStart) / (total / 12L);
      int x = World.getInstance().cameraX + this.position.x - World.getInstance().tileMap.cameraX - 19;
      int y = World.getInstance().cameraY + this.position.y - World.getInstance().tileMap.cameraY - 58;
      // With the 6000 ms build each step is 500 ms, so 3000 ms in gives step 6; the bar sits 19
      // pixels left of and 58 above the building's screen point.
      World.getInstance().drawProgressBar(g, (int)step, x, y, false);
    }
  }

  public void render(Graphics g)
  {
    if((this.sprite.isVisible()) && (isAlive()))
    {
      g.setClip(0, 0, Screen.width, Screen.height);
      this.sprite.draw(g, World.getInstance().cameraX + this.position.x - World.getInstance().tileMap.cameraX,
        World.getInstance().cameraY + this.position.y - World.getInstance().tileMap.cameraY);
    }

    // The chain is painted even when the actor is not alive, unlike the sprite and overlay.
    if((this.renderer != null &&this.renderer instanceof ChainRenderer)) {
     ((ChainRenderer)this.renderer).paintChain(g);
    }
    if(isAlive())
      drawOverlay(g);  
  }

  public void update()
  {
    super.update();
    this.smoke.update();
    this.sprite.update();
    
    // After 17 updates the delta and its timer are cleared together.
    if(populationDelta != 0)
    {
      deltaTimer++;
      if(deltaTimer > 16)
      {
        populationDelta = 0;
        deltaTimer =0;
      }
    }
    
    switch(this.state)
    {
    case 0:
      // Prices are refreshed after complete has added the gold.
      if(World.getInstance().time - this.startTime >= 6000L)
      {
        complete();
        World.getInstance().refreshPrices();
      }
      break;
    // Smoke plays only in states 6 and 9 and is stopped in all others, including 0.
    case 6:
    case 9:
      this.smoke.setPlaying(true);
      break;
    default:
      this.smoke.setPlaying(false);
    }
    
  }

  public void updateAnimation()
  {
    // In state 1 the frame equals the level, 0 to 2; state 8 uses frame 3, and other states leave
    // the frame alone.
    if(this.state == 1)
      this.sprite.setFrame(0 + level);
    else if(state == 8)
      this.sprite.setFrame(3);
  }
  
  public void findTarget()
  {
    // A new search runs when there is no target, the target has died, or distance is outside the
    // level's range.
    boolean searchNeeded = false;

    if(target == null)
    {
      searchNeeded = true;
    }else if(target.health <= 0)
    {
      searchNeeded = true;
    }else if(distance > config.radiusMax[level]
      || distance < config.radiusMin[level])
    {
      searchNeeded = true;
    }

    if(searchNeeded)
    {
      boolean foundTarget = false;
      
      // Takes the first live unit in World.units order whose distance lies within radiusMin to
      // radiusMax inclusive, not the nearest one.
      for(int i = 0; i < World.getInstance().units.size(); i++)
      {
        Unit unit = (Unit)World.getInstance().units.elementAt(i);
        int dist = Geometry.distance(this.position.x, this.position.y, unit.position.x, unit.position.y);
        if(unit.health <= 0 || dist < config.radiusMin[level] || dist > config.radiusMax[level])
        {
          continue;
        }
        
        this.target = unit;
        foundTarget = true;
        break;
      }

      if(!foundTarget)
      {
        this.target = null;
      }
      // The chain is rebuilt after every search, even when no target was found.
      if((this.renderer != null) && (this.renderer instanceof ChainRenderer))
      {
        ((ChainRenderer)this.renderer).buildChain();
      }
    }
  }
}
