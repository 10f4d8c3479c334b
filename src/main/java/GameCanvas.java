/*
 * Draws and drives every non-gameplay screen of the midlet on a 240x320 canvas: loading, intro,
 * main menu, sound settings, story text, machine choice, level choice, pause submenu, game over
 * and a few info screens. The constructor builds the text tables and starts a GameLoop. The first
 * paint in the "loading" state starts run() on its own thread to load the images and the MIDI
 * intro player, and also starts the midlet's gameState runnable. paint() dispatches on the
 * screenState string and, outside loading and intro, draws inside a 176x208 view translated to
 * (32,56). keyPressed and pointerPressed change screenState and the shared slide and frame
 * counters, and hand the display to gameState when a level starts or play resumes. Most counters
 * are advanced by paint and read by the input handlers, so input waits until an animation reaches
 * its rest position.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Implements Runnable so that run(), started from the first loading paint on its own thread, can
 * load images and the intro player while paint keeps advancing the progress bar.
 */
public final class GameCanvas extends Canvas
  implements Runnable
{
  /**
   * Owning midlet. This canvas reads and writes its display, gameState, splashImage, canvas,
   * hallOfFameScreen and competeScreen fields. The gameState object holds the match, machine and
   * animation state shared with gameplay.
   */
  private WeaponsOfMassConstruction__S_240X320_TS midlet;
  /**
   * Static helper, created anew by each constructor call; paint calls Fonts.drawText statically.
   */
  public static Fonts textHelper;
  /**
   * Full screen size. pointerPressed compares raw touch coordinates against these values, because
   * touches are not affected by the translate applied in paint.
   */
  private int screenWidth;
  private int screenHeight;
  /**
   * Size of the view most screens draw into after paint moves the origin to (32,56). 32 + 176 + 32
   * = 240 centres it horizontally, and 56 + 208 = 264 puts its bottom just above the 267 limit
   * used by the touch bands.
   */
  private int viewWidth;
  private int viewHeight;
  /**
   * Position of the highlight in whichever list is showing. On the main menu it runs from 0 to 5:
   * 0 to 3 index mainMenuItems, and 4 and 5 stand for rows 0 and 1 of secondaryMenuItems, which
   * paint shows as a second page. On the submenu and the level list it indexes those arrays
   * directly.
   */
  int selectedIndex = 0;
  /**
   * Width in pixels of the blue loading bar. A value of 0 also marks the first loading paint,
   * which starts the loader threads.
   */
  private int loadProgress = 0;
  /** Set by run() once the images and the intro player are loaded. */
  private volatile boolean loaded;
  /**
   * Shared animation counter. drawBackground raises it on every paint, and the info screens draw
   * their text only once it passes 9. drawPopup raises it up to 20, and the game-over text waits
   * for 20. Input handlers set it to 0 to replay an opening or to 10 to skip one.
   */
  int frameCount;
  /**
   * Horizontal slide of the menu highlight. drawMenu adds 8 per paint up to 136, and every menu
   * key or tap waits until it is at least 136, so starting from 0 it takes 17 paints before input
   * is accepted.
   */
  int menuSlideX;
  /**
   * Vertical position of the menu trolley and highlight. drawMenu moves it 4 px per paint toward
   * the slot of selectedIndex at slot * 27 + 83 (83 for row 0, 164 for row 3); the info screens
   * pin it to 40.
   */
  int menuSlideY;
  /**
   * Frame counter of the story screen, counted only after its popup has opened. Below 200 the
   * story scrolls and from 200 the machine choice shows. Any value above 100 lets left and right
   * input switch machines.
   */
  private int gameTextTimer;
  /**
   * Shared vertical scroll for the story, the enemy stats and the about text. It is lowered on
   * each paint and wrapped back to 0, and machine switches reset it so the new stats start from
   * their first row.
   */
  private int scrollOffset;
  /**
   * Horizontal shift of the row of three machines on the choice screen. Its rest values are -20
   * with "up" selected, 156 with "down" and 352 with "mid"; paint moves it 8 px per paint toward
   * the selected one.
   */
  private int trollyOffset = -20;

  /**
   * Vertical slide of the popup frame in drawPopup, raised by 10 per paint from -80 to 0, so the
   * frame settles after 8 paints.
   */
  int popupOffset = -80;
  /**
   * Name of the current screen; paint, keyPressed and pointerPressed all branch on it. Some tests
   * use == instead of equals, which only matches the same interned literal. Every value assigned
   * in this class comes from a string literal, and new states must keep to that.
   */
  String screenState;
  /**
   * Direction, "down" or "up", in which drawMenu moves menuSlideY. On wrap-around the handlers set
   * the opposite sense, because wrapping from row 0 to the last row moves the bar down.
   */
  String slideDirection;
  /**
   * Direction of the last machine switch. The "down" machine sits between the other two, so paint
   * uses this to know which way to slide toward 156. While it is still "", the row does not move
   * for "down".
   */
  private String moveDirection = "";
  /**
   * When false, drawMenu stops advancing menuSlideX. Returns to the menu set it false together
   * with menuSlideX 136, so the highlight appears in place instead of sliding in.
   */
  boolean slideEnabled = true;
  /**
   * Set by drawMenu once menuSlideY reaches its slot and cleared by every move or pick, so one key
   * press or tap is taken per completed slide.
   */
  private boolean selectionReady = false;
  /**
   * False while the story text is running. Once it is true, FIRE or a centre tap on the story
   * screen picks a machine instead of skipping the text.
   */
  private boolean textFinished;
  private boolean gameReset;
  /**
   * When true, drawMenu neither advances menuSlideX nor draws menuTrolly2, and drawBackground
   * skips menuTrolly2 as well.
   */
  boolean cursorHidden = true;

  /**
   * Each Image field is loaded by run(). If a load throws, the fields after it stay null. paint
   * leaves the loading screen only after run() has finished.
   */
  private Image introImage;

  private Image menuBackground;

  private Image menuBackgroundOverlay;

  private Image menuTitle;

  private Image menuBar;

  Image menuSelection;

  Image menuTrolly1;

  private Image menuTrolly2;

  Image menuButton;

  private Image popup1;

  private Image popup2;

  private Image popup3;

  private Image platform1;

  private Image platform2;

  private Image arrowBoard1;

  private Image arrowBoard2;

  private Image popupBar;

  private Image popup1a;

  private Image popup1b;

  private Image popup1c;

  private Image lockIcon;

  private Image arrowUp;

  private Image arrowDown;
  /**
   * Sound volume in percent, changed in steps of 10 between 0 and 100 by taps on the sound screen.
   * It is static, so all instances share it.
   */
  private static int volume = 100;
  /**
   * Chooses which of the two outlines the sound screen draws. The mute toggle sets it true and the
   * volume taps set it false.
   */
  private boolean volumeBoxCompact;
  /**
   * Volume stored when the mute toggle turns sound off, and restored when the toggle turns sound
   * back on.
   */
  private int savedVolume;

  private Image dgArrowBoard1;

  private Image dgArrowBoard2;

  private Image popupBarFv;

  private Image popupBarFh;

  private Image popupBarFhv;

  /**
   * MIDI intro player created by run(). paint starts or stops it on every repaint, and leaving the
   * game-over screen stops it.
   */
  private Player player;
  /**
   * Main menu labels. paint rewrites entry 0 from the gameState flags and FIRE toggles entry 2,
   * and the handlers dispatch on the current label text.
   */
  private String[] mainMenuItems;

  /**
   * Second menu page, shown while selectedIndex is 4 or 5.
   */
  private String[] secondaryMenuItems;
  private String[] submenuItems;

  private String[] aboutText;

  private String[] instructionText;

  private String[] hallOfFameText;

  private String[] competeText;

  private String[] exitText;

  /**
   * The blank leading rows delay the first line of text. Rows are 15 px apart from y 65, so row 10
   * starts at 215 and enters the window below 190 once the scroll passes -25, after about 13
   * paints.
   */
  private String[] introStoryText;

  /**
   * Stats scrolled while "up" is the selected machine.
   */
  private String[] enemyStats1;

  /**
   * Stats scrolled while "down" is the selected machine.
   */
  private String[] enemyStats2;

  /**
   * Stats scrolled while "mid" is the selected machine.
   */
  private String[] enemyStats3;

  private String[] levelItems;

  /**
   * Loop started by the constructor. Tap handlers call its handleEvent with 1 when a tap triggers
   * an action and with 5 when the top logo strip is tapped.
   */
  GameLoop gameLoop;

  /**
   * Its image is drawn at the top of every screen except loading and intro. It is created with a
   * null image, in which case the logo code in paint throws and its catch skips the logo.
   */
  ImageItem logoItem;
  /**
   * Logo draw size: the image size capped at 40 pixels high and 240 wide.
   */
  int logoHeight;
  int logoWidth;

  /**
   * Sets up the text tables and fixed sizes, then starts the GameLoop. Nothing is loaded here;
   * loading waits for the first paint in the "loading" state.
   */
  GameCanvas(WeaponsOfMassConstruction__S_240X320_TS midlet)
  {
    this.logoItem = new ImageItem("", null, 0, "");

    this.mainMenuItems = new String[] { "Start", "Boshqaruv", "Ovoz Yoq", "Rekordlar" };
    this.secondaryMenuItems = new String[] { "Biz haqimizda", "Chiqish" };

    this.submenuItems = new String[] { "Davom etish", "Yangi o'yin", "Bosh Menu", "Chiqish" };

    this.aboutText = new String[] { "", "", "", "", "", "Weapons", "", "Construction Mobile", "", 
      "www.gamestudio.example", "(c) 2011 Game Studio", "All Rights Reserved.", "", "Game Studio Presents", 
      "Weapons", "", "Construction", "", "In case of technical", "problems, please", "contact Game Studio at", "support@gamestudio.example" };
    this.instructionText = new String[] { "Press Left", "Arrow to", "move left", "Press Right", 
      "Arrow to", "move right", "Tap anywere on ", "the screen to ", "serve" };
    this.hallOfFameText = new String[] { "Retrieval of", "Dunyo rekordi", "will depend upon", "carrier networks", 
      "and", "handset capability." };
    this.competeText = new String[] { "Submit your score to", "compete with gamers", "all round the globe.", "(This feature will", 
      "depend on carrier ", "networks and handset", "compatibility.)" };
    this.exitText = new String[] { "Do you want", "to exit" };
    this.introStoryText = new String[] { "", "", "", "", "", "", "", "", "", "", 
      "into some trouble", "over the lack of", "any visible weapons", "of mass destruction,", 
      "but what the", "president and his", "'advisors' failed", "to notice were the", 
      " weapons of mass", "construction", "proliferating right", "under their noses.", 
      "These extreme ", "machines are already", "everywhere, hell,", "they even have their", 
      "own version of", "volleyball!!", "What next?", "  Gymnastics!!!" };

    // Each stats array begins with five blank rows. Row 5, the first with text, starts at y 100
    // and becomes visible once scrolling has moved it below 75, which takes 26 paints at 1 px.
    this.enemyStats1 = new String[] { "", "", "", "", "", "Al Saddam", 
      " 'The Scud'", " Kuch: 2400 Ot kuchi", " Og'irlig: 3200 Kg", "Rekord:", 
      "This giant is", "yet untested", "and infact has", "been a no-show", 
      "at all", " previous events.", "Efforts to find", "him have so far", 
      "been", " unsuccessful." };
    this.enemyStats2 = new String[] { "", "", "", "", "", " Kim 'Kimchi' Dong", 
      " Kuch: 2900 Ot kuchi", " Og'irlig: 3500 Kg", "Rekord:", "This squat", 
      "brute is quite", "a tough opponent", "and wears down", "his opponents", 
      "with sheer", " bullheadedness.", "Most experts", " believe 'Kimchi'", 
      "is more hot air", "than action." };
    this.enemyStats3 = new String[] { "", "", "", "", "", "Boris", 
      "the Demolisher", "  Kuch: 3100 Ot kuchi", " Og'irlig: 3400 Kg", "Rekord:", 
      "Boris, the", "current champion", "is widely", "regarded as the", 
      " most powerful", "player till date", "and packs the", "power of a", 
      " hydrogen bomb.", "Undefeated", " till date." };

    // drawMenu puts lock icons on rows 1 and 2 of this list until unlockedLevel reaches 2 and 3.
    this.levelItems = new String[] { "Yo'l 1", "Yo'l 2", "Yo'l 3" };
    // Paint starts in the loading state, and loadProgress is still 0, so the first paint starts
    // the loader threads.
    this.screenState = "loading";
    this.slideDirection = "down";
    this.midlet = midlet;
    this.screenWidth = 240;
    this.screenHeight = 320;
    this.viewWidth = 176;
    this.viewHeight = 208;
    textHelper = new Fonts();
    TextDrawer.init();

    // The loop starts before any image is loaded; until run() is done, the canvas draws only the
    // loading screen.
    this.gameLoop = new GameLoop(this, midlet);
    this.gameLoop.start();
  }

  /**
   * Loads every image and then the intro player, on the thread started by the first loading paint.
   * A failing image load is printed and ends the image block; a failing player creation leaves
   * player null. In either case loaded is still set, so the loading screen never waits forever.
   */
  public final void run()
  {
    try
    {
      this.introImage = Image.createImage("/sample-intro.png");

      this.menuBackground = Image.createImage("/menubg.png");

      this.menuBackgroundOverlay = Image.createImage("/menubg1.png");

      this.menuTitle = Image.createImage("/menutitle.png");

      this.menuBar = Image.createImage("/menubar.png");

      this.menuSelection = Image.createImage("/menuselection.png");

      this.menuTrolly1 = Image.createImage("/menutrolly1.png");

      this.menuTrolly2 = Image.createImage("/menutrolly2.png");

      this.menuButton = Image.createImage("/menu-button.png");

      this.popup1 = Image.createImage("/menupopup1.png");

      this.popup2 = Image.createImage("/menupopup2.png");

      this.popup3 = Image.createImage("/menupopup3.png");

      this.platform1 = Image.createImage("/plat1.png");

      this.platform2 = Image.createImage("/plat2.png");

      this.arrowBoard1 = Image.createImage("/arroboard1.png");

      this.arrowBoard2 = Image.createImage("/arroboard2.png");

      this.popupBar = Image.createImage("/popupbar.png");

      this.popup1a = Image.createImage("/popup1a.png");

      this.popup1b = Image.createImage("/popup1b.png");

      this.popup1c = Image.createImage("/popup1c.png");

      this.lockIcon = Image.createImage("/lock.png");

      this.arrowUp = Image.createImage("/arrup.png");

      this.arrowDown = Image.createImage("/arrdown.png");

      this.dgArrowBoard1 = Image.createImage("/dgarroboard1.png");

      this.dgArrowBoard2 = Image.createImage("/dgarroboard2.png");

      this.popupBarFv = Image.createImage("/popupbarfv.png");

      this.popupBarFh = Image.createImage("/popupbarfh.png");

      this.popupBarFhv = Image.createImage("/popupbarfhv.png");
    }
    catch (Exception ex)
    {
      System.out.println("Exception caught " + ex);
    }

    try
    {
      // Creates the player from the bundled MIDI resource and prefetches it, so the first start()
      // in paint does not wait for loading.
      this.player = Manager.createPlayer(getClass().getResourceAsStream("/intros.mid"), "audio/midi");

      this.player.prefetch();
      this.player.realize();
    } catch (IOException ex) {
      System.out.println("not created" + ex);
    } catch (MediaException ex) {
      System.out.println("not created" + ex);
    }
    // Written last so that paint, which reads this volatile flag on another thread, sees every
    // field assigned above once it sees true.
    this.loaded = true;
  }

  /**
   * Draws the current screen and advances its animation counters, so each screen's pace follows
   * the repaint rate.
   */
  public final void paint(Graphics graphics)
  {
    System.out.println("sound var in paint=>" + GameState.soundEnabled);
    // Runs on every paint, so a change to soundEnabled takes effect on the next repaint. Until
    // run() has created the player this throws; the error text is then covered by the loading
    // screen's black fill.
    try {
      if (GameState.soundEnabled)
        this.midlet.canvas.player.start();
      else
        this.midlet.canvas.player.stop();
    } catch (Exception ex) {
      graphics.setColor(255, 255, 255);
      graphics.drawString("Ovoz ERROR " + ex, this.viewWidth / 2 + 10, 60, 17);
    }
    try
    {
      // Every screen except loading and intro gets the dark fill and the logo in full-screen
      // coordinates. A translate and clip then make the rest draw in view coordinates.
      if ((!this.screenState.equals("loading")) && (!this.screenState.equals("intro")))
      {
        graphics.setColor(0, 0, 10);
        graphics.fillRect(0, 0, 240, 320);
        try
        {
          // Caps the logo at 40 px high and 240 px wide. scaleImage runs on every paint; for an
          // image already within both caps it only copies the pixels.
          if (this.logoItem.getImage().getHeight() > 40)
            this.logoHeight = 40;
          else {
            this.logoHeight = this.logoItem.getImage().getHeight();
          }
          if (this.logoItem.getImage().getWidth() > 240)
            this.logoWidth = 240;
          else {
            this.logoWidth = this.logoItem.getImage().getWidth();
          }
          // x = 176 / 2 + 32 = 120 with anchor 17 (TOP|HCENTER) centres the logo on the 240-wide
          // screen, before the translate.
          graphics.drawImage(scaleImage(this.logoItem.getImage(), this.logoWidth, this.logoHeight), this.viewWidth / 2 + 32, 0, 17);
        } catch (Exception ex) {
          System.out.println("eeeeeeeeeee " + ex);
        }
        // From here on, coordinates are view-relative: view (0,0) is screen (32,56). The touch
        // handlers receive screen coordinates, so a view y of 191 corresponds to a touch at y 247.
        graphics.translate(32, 56);
        graphics.setClip(0, 0, 176, 208);
      }
      if (this.screenState.equals("loading"))
      {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 240, 320);

        // loadProgress is 0 only on the first loading paint, so the loader and the gameState
        // runnable are each started once.
        if (this.loadProgress == 0)
        {
          new Thread(this).start();
          new Thread(this.midlet.gameState).start();
        }

        // Anchor 3 (HCENTER|VCENTER) centres the splash image on the middle of the 240x320 screen.
        graphics.drawImage(this.midlet.splashImage, 120, 160, 3);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(70, 300, 100, 3);
        graphics.setColor(0, 0, 255);
        graphics.fillRect(70, 300, this.loadProgress, 3);
        // The bar advances 2 px per paint, independent of run(). It fills the 100 px track after
        // 51 paints and switches to the intro on that paint, or on the first one after run() is
        // done, whichever is later.
        if (this.loadProgress <= 100)
          this.loadProgress += 2;
        if ((this.loadProgress <= 100) || (!this.loaded)) {
          return;
        }
        // The switch happens at the end of this paint, so the intro image first shows on the next
        // one.
        this.screenState = "intro";
      }
      else if (this.screenState.equals("intro"))
      {
        // Drops the midlet's reference to the splash image once the intro is showing, since only
        // the loading screen draws it.
        if (this.midlet.splashImage != null)
        {
          this.midlet.splashImage = null; }
        graphics.drawImage(this.introImage, 0, 0, 20);

      }
      else if (this.screenState.equals("submenu"))
      {
        graphics.drawImage(this.menuBackground, 0, 0, 20);

        graphics.drawImage(this.menuBackgroundOverlay, 5, 2, 20);

        drawMenu(graphics, this.submenuItems, 0);

        // The arrows at view y 168 and 191 land at screen y 224 and 247, inside the 220-240 and
        // 240-267 bands that pointerPressed treats as up and down taps.
        graphics.drawImage(this.arrowDown, this.viewWidth / 2 + 5, this.viewHeight - 17, 17);

        graphics.drawImage(this.arrowUp, this.viewWidth / 2 + 5, this.viewHeight - 40, 17);
      }
      else if (this.screenState.equals("menu"))
      {
        graphics.drawImage(this.menuBackground, 0, 0, 20);

        graphics.drawImage(this.menuBackgroundOverlay, 5, 2, 20);
        // Relabels entry 0 from the match flags. A started, unfinished match reads "Davom etish",
        // a finished one reads "Qayta o'ynash", and otherwise the label stays as it was. The FIRE
        // and tap handlers compare this label to choose between starting and resuming.
        if ((this.midlet.gameState.gameStarted == 1) && (this.midlet.gameState.gameFinished == 0))
          this.mainMenuItems[0] = "Davom etish";
        else if ((this.midlet.gameState.gameStarted == 1) && (this.midlet.gameState.gameFinished == 1)) {
          this.mainMenuItems[0] = "Qayta o'ynash";
        }
        // Indexes 0 to 3 show the four main entries. Indexes 4 and 5 switch the whole list to the
        // two secondary entries, drawn in slots 0 and 1.
        if (this.selectedIndex < this.mainMenuItems.length)
          drawMenu(graphics, this.mainMenuItems, 0);
        else
          drawMenu(graphics, this.secondaryMenuItems, 0);

        graphics.drawImage(this.arrowDown, this.viewWidth / 2 + 5, this.viewHeight - 17, 17);

        graphics.drawImage(this.arrowUp, this.viewWidth / 2 + 5, this.viewHeight - 40, 17);

      }
      else
      {
        // The story screen has two phases, set by gameTextTimer. Below 200 the story scrolls
        // inside the opening popup. From 200 the machine choice shows, with the selected machine's
        // stats scrolling in a smaller panel.
        if (this.screenState.equals("gametext"))
        {
          graphics.drawImage(this.menuBackground, 0, 0, 20);

          graphics.drawImage(this.menuBackgroundOverlay, 5, 2, 20);

          if (this.gameTextTimer < 200)
          {
            drawBackground(graphics);
          }
          else
          {
            drawPopup(graphics);
            // Stats scroll 1 px per paint. Rows 15 px apart are drawn only while their y lies
            // strictly between 20 and 75, which keeps them inside the panel.
            this.scrollOffset -= 1;
            // selectedMachine is compared with ==; the handlers here assign it only the literals
            // "up", "down" and "mid".
            if (this.midlet.gameState.selectedMachine == "up")
            {
              for (int m = 0; m < this.enemyStats1.length; m++)
              {
                if ((25 + this.scrollOffset + m * 15 > 20) && (25 + this.scrollOffset + m * 15 < 75))
                {
                  TextDrawer.drawText(graphics, this.enemyStats1[m], this.viewWidth / 2, 25 + this.scrollOffset + m * 15, 20, 0, TextDrawer.font);
                }

              }

              // Restarts the scroll once the whole list has passed. The 20 rows of enemyStats1
              // span 300 px, so the reset comes when scrollOffset drops below -300.
              if (this.scrollOffset + this.enemyStats1.length * 15 < 0)
                this.scrollOffset = 0;
            }
            else if (this.midlet.gameState.selectedMachine == "down")
            {
              for (int m = 0; m < this.enemyStats2.length; m++)
              {
                if ((25 + this.scrollOffset + m * 15 > 20) && (25 + this.scrollOffset + m * 15 < 75))
                {
                  TextDrawer.drawText(graphics, this.enemyStats2[m], this.viewWidth / 2, 25 + this.scrollOffset + m * 15, 20, 0, TextDrawer.font);
                }

              }

              if (this.scrollOffset + this.enemyStats2.length * 15 < 0)
                this.scrollOffset = 0;
            }
            else if (this.midlet.gameState.selectedMachine == "mid")
            {
              for (int m = 0; m < this.enemyStats3.length; m++)
              {
                if ((25 + this.scrollOffset + m * 15 > 20) && (25 + this.scrollOffset + m * 15 < 75))
                {
                  TextDrawer.drawText(graphics, this.enemyStats3[m], this.viewWidth / 2, 25 + this.scrollOffset + m * 15, 20, 0, TextDrawer.font);
                }

              }

              if (this.scrollOffset + this.enemyStats3.length * 15 < 0)
                this.scrollOffset = 0;
            }
            graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
          }
          // Until drawBackground has raised frameCount past 9, only the opening popup shows, so
          // the story waits for the popup animation.
          if (this.frameCount <= 9)
          {
            return;
          }
          // Counted only after the popup has opened, so the timer measures story and choice time
          // alone.
          this.gameTextTimer += 1;
          if ((this.gameTextTimer < 200) && (!this.textFinished))
          {
            // The story scrolls 2 px per paint. Rows 15 px apart from y 65 are drawn only strictly
            // between y 60 and 190.
            this.scrollOffset -= 2;
            for (int m = 0; m < this.introStoryText.length; m++)
            {
              if ((65 + this.scrollOffset + m * 15 > 60) && (65 + this.scrollOffset + m * 15 < 190))
              {
                TextDrawer.drawText(graphics, this.introStoryText[m], this.viewWidth / 2 + 13, 65 + this.scrollOffset + m * 15, 20, 0, TextDrawer.font);
              }
            }

            graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
            // The story phase ends when the timer reaches 200 or when its 30 rows have scrolled
            // 150 px past the top. Starting from 0, the timer gets there first: at timer 199
            // scrollOffset is -398, while the other exit needs less than -600.
            if (this.scrollOffset + this.introStoryText.length * 15 >= -150) {
              return;
            }

            // Forcing the timer to 200 hands over to the choice phase on the next paint, and
            // zeroing the scroll restarts the stats from their first row.
            this.gameTextTimer = 200;
            this.scrollOffset = 0;
          }
          else if (this.gameTextTimer >= 200)
          {
            // From here on, FIRE and centre taps pick a machine instead of skipping the story.
            this.textFinished = true;
            if (this.midlet.gameState.selectedMachine == "up")
            {
              graphics.drawImage(this.dgArrowBoard1, this.viewWidth - 25, 103, 20);
              graphics.drawImage(this.arrowBoard2, 5, 103, 20);
            }
            else if (this.midlet.gameState.selectedMachine == "mid")
            {
              graphics.drawImage(this.arrowBoard1, 5, 103, 20);
              graphics.drawImage(this.dgArrowBoard2, this.viewWidth - 25, 103, 20);
            }
            else if (this.midlet.gameState.selectedMachine == "down")
            {
              graphics.drawImage(this.arrowBoard1, 5, 103, 20);
              graphics.drawImage(this.dgArrowBoard1, this.viewWidth - 25, 103, 20);
            }

            graphics.drawImage(this.platform2, -47, 148, 20);

            graphics.drawImage(this.platform2, 87, 148, 20);

            graphics.drawImage(this.platform1, 0, 158, 20);

            graphics.drawImage(this.platform1, 109, 158, 20);

            graphics.drawImage(this.popup2, this.viewWidth / 2, this.viewHeight - 50, 17);

            Fonts.drawText(graphics, "CHOOSE WMC", this.viewWidth / 2, this.viewHeight - 36, 20);

            // "mid" is shown as available only when unlockedLevel is 3; otherwise the lock and
            // "Qulf" are drawn. "Available" is skipped whenever the timer is a multiple of 10, so
            // it blinks off one paint in ten.
            if (this.midlet.gameState.selectedMachine == "mid")
            {
              if (HighScores.unlockedLevel == 3)
              {
                if (this.gameTextTimer % 10 != 0) {
                  Fonts.drawText(graphics, "Available", this.viewWidth / 2, this.viewHeight - 16, 20);
                }
              }
              else
              {
                graphics.drawImage(this.lockIcon, this.viewWidth / 2 - 40, this.viewHeight - 21, 17);

                Fonts.drawText(graphics, "Qulf", this.viewWidth / 2 + 5, this.viewHeight - 16, 20);

              }

              // The row slides right 8 px per paint until it rests at 352, which brings the "mid"
              // machine into view. While the row moves, all three arm counters are held at 0. Once
              // it rests they run: the third machine's counter wraps at 12 and the others at 24.
              this.trollyOffset += 8;
              if (this.trollyOffset >= 352)
              {
                this.trollyOffset = 352;

                this.midlet.gameState.machine3ArmFrame += 1;
                if (this.midlet.gameState.machine3ArmFrame >= 12)
                  this.midlet.gameState.machine3ArmFrame = 0;
                this.midlet.gameState.machine1ArmFrame += 1;
                if (this.midlet.gameState.machine1ArmFrame >= 24)
                  this.midlet.gameState.machine1ArmFrame = 0;
                this.midlet.gameState.machine2ArmFrame += 1;
                if (this.midlet.gameState.machine2ArmFrame >= 24)
                  this.midlet.gameState.machine2ArmFrame = 0;
              }
              else
              {
                this.midlet.gameState.machine3ArmFrame = 0;
                this.midlet.gameState.machine2ArmFrame = 0;
                this.midlet.gameState.machine1ArmFrame = 0;
              }
            }

            // "down" is available once unlockedLevel is above 1.
            if (this.midlet.gameState.selectedMachine == "down")
            {
              if (HighScores.unlockedLevel > 1)
              {
                if (this.gameTextTimer % 10 != 0) {
                  Fonts.drawText(graphics, "Available", this.viewWidth / 2, this.viewHeight - 16, 20);
                }
              }
              else
              {
                graphics.drawImage(this.lockIcon, this.viewWidth / 2 - 40, this.viewHeight - 21, 17);

                Fonts.drawText(graphics, "Qulf", this.viewWidth / 2 + 5, this.viewHeight - 16, 20);

              }

              // "down" lies between the other two, so moveDirection tells from which side the row
              // arrives at 156. From -20 it takes 22 paints of +8. From 352 it takes 25 paints of
              // -8, the last one clamped.
              if (this.moveDirection == "right")
              {
                this.trollyOffset += 8;
                if (this.trollyOffset >= 156)
                {
                  this.trollyOffset = 156;

                  this.midlet.gameState.machine3ArmFrame += 1;
                  if (this.midlet.gameState.machine3ArmFrame >= 12)
                    this.midlet.gameState.machine3ArmFrame = 0;
                  this.midlet.gameState.machine1ArmFrame += 1;
                  if (this.midlet.gameState.machine1ArmFrame >= 24)
                    this.midlet.gameState.machine1ArmFrame = 0;
                  this.midlet.gameState.machine2ArmFrame += 1;
                  if (this.midlet.gameState.machine2ArmFrame >= 24)
                    this.midlet.gameState.machine2ArmFrame = 0;
                }
                else
                {
                  this.midlet.gameState.machine3ArmFrame = 0;
                  this.midlet.gameState.machine2ArmFrame = 0;
                  this.midlet.gameState.machine1ArmFrame = 0;
                }
              }
              else if (this.moveDirection == "left")
              {
                this.trollyOffset -= 8;
                if (this.trollyOffset <= 156)
                {
                  this.trollyOffset = 156;

                  this.midlet.gameState.machine3ArmFrame += 1;
                  if (this.midlet.gameState.machine3ArmFrame >= 12)
                    this.midlet.gameState.machine3ArmFrame = 0;
                  this.midlet.gameState.machine1ArmFrame += 1;
                  if (this.midlet.gameState.machine1ArmFrame >= 24)
                    this.midlet.gameState.machine1ArmFrame = 0;
                  this.midlet.gameState.machine2ArmFrame += 1;
                  if (this.midlet.gameState.machine2ArmFrame >= 24)
                    this.midlet.gameState.machine2ArmFrame = 0;
                }
                else
                {
                  this.midlet.gameState.machine3ArmFrame = 0;
                  this.midlet.gameState.machine2ArmFrame = 0;
                  this.midlet.gameState.machine1ArmFrame = 0;
                }
              }
            }
            else if (this.midlet.gameState.selectedMachine == "up")
            {
              // "up" is always available and rests at -20, the starting position.
              if (this.gameTextTimer % 10 != 0) {
                Fonts.drawText(graphics, "Available", this.viewWidth / 2, this.viewHeight - 16, 20);
              }
              this.trollyOffset -= 8;

              if (this.trollyOffset <= -20)
              {
                this.trollyOffset = -20;

                this.midlet.gameState.machine3ArmFrame += 1;
                if (this.midlet.gameState.machine3ArmFrame >= 12)
                  this.midlet.gameState.machine3ArmFrame = 0;
                this.midlet.gameState.machine2ArmFrame += 1;
                if (this.midlet.gameState.machine2ArmFrame >= 24)
                  this.midlet.gameState.machine2ArmFrame = 0;
                this.midlet.gameState.machine1ArmFrame += 1;
                if (this.midlet.gameState.machine1ArmFrame >= 24)
                  this.midlet.gameState.machine1ArmFrame = 0;
              }
              else {
                this.midlet.gameState.machine3ArmFrame = 0;
                this.midlet.gameState.machine2ArmFrame = 0;
                this.midlet.gameState.machine1ArmFrame = 0;
              }
            }

            // Each machine's x is the view centre (88) plus trollyOffset, shifted by its place in
            // the row: the second machine 176 px further left and the third 392 px further left.
            // At rest, -20 puts the first machine's centre at 68, 156 puts the second machine's
            // centre at 68, and 352 puts the third machine's left edge at 48.
            if ((this.viewWidth / 2 + this.trollyOffset >= 0) || (this.viewWidth / 2 + this.trollyOffset <= 176))
            {
              // machine1Frame counts from 0 to 6 and wraps. Body 1 shows for 0 to 3 and body 2 for
              // 4 to 6, a cycle of 7 paints.
              if (this.midlet.gameState.machine1Frame <= 3)
                graphics.drawImage(this.midlet.gameState.machine1Body1, this.viewWidth / 2 + this.trollyOffset, 99, 17);
              else {
                graphics.drawImage(this.midlet.gameState.machine1Body2, this.viewWidth / 2 + this.trollyOffset, 99, 17);
              }
              // The 24-step arm counter plays six images forward and back, each held for two
              // paints. Counts 0-1 and 22-23 give arm 1, and 10-13 give arm 6 for four paints at
              // the turn.
              switch (this.midlet.gameState.machine1ArmFrame)
              {
              case 0: case 1: case 22: case 23:
                graphics.drawImage(this.midlet.gameState.machine1Arm1, this.viewWidth / 2 + 20 + this.trollyOffset, 90, 20);

                break;
              case 2: case 3: case 20: case 21:
                graphics.drawImage(this.midlet.gameState.machine1Arm2, this.viewWidth / 2 + 18 + this.trollyOffset, 95, 20);

                break;
              case 4: case 5: case 18: case 19:
                graphics.drawImage(this.midlet.gameState.machine1Arm3, this.viewWidth / 2 + 21 + this.trollyOffset, 79, 20);

                break;
              case 6: case 7: case 16: case 17:
                graphics.drawImage(this.midlet.gameState.machine1Arm4, this.viewWidth / 2 + 22 + this.trollyOffset, 80, 20);

                break;
              case 8: case 9: case 14: case 15:
                graphics.drawImage(this.midlet.gameState.machine1Arm5, this.viewWidth / 2 + 22 + this.trollyOffset, 102, 20);

                break;
              case 10: case 11: case 12: case 13:
                graphics.drawImage(this.midlet.gameState.machine1Arm6, this.viewWidth / 2 + 21 + this.trollyOffset, 102, 20);
              }

              if (this.midlet.gameState.machine1Frame >= 6)
                this.midlet.gameState.machine1Frame = 0;
              else {
                this.midlet.gameState.machine1Frame += 1;
              }
            }

            if ((this.viewWidth / 2 - 176 + this.trollyOffset >= 0) || (this.viewWidth / 2 - 176 + this.trollyOffset <= 176))
            {
              if (this.midlet.gameState.machine2Frame <= 3)
                graphics.drawImage(this.midlet.gameState.machine2Body1, this.viewWidth / 2 - 176 + this.trollyOffset, 102, 17);
              else {
                graphics.drawImage(this.midlet.gameState.machine2Body2, this.viewWidth / 2 - 176 + this.trollyOffset, 102, 17);
              }
              // Tracks alternate on even and odd machine2Frame values. The counter wraps from 6 to
              // 0, so frames 6 and 0 both use the even image.
              if (this.midlet.gameState.machine2Frame % 2 == 0)
                graphics.drawImage(this.midlet.gameState.machine2Tracks1, this.viewWidth / 2 - 176 + this.trollyOffset, 121, 17);
              else {
                graphics.drawImage(this.midlet.gameState.machine2Tracks2, this.viewWidth / 2 - 176 + this.trollyOffset, 121, 17);
              }
              switch (this.midlet.gameState.machine2ArmFrame)
              {
              case 0: case 1: case 22: case 23:
                graphics.drawImage(this.midlet.gameState.machine2Arm1, this.viewWidth / 2 + 36 - 176 + this.trollyOffset + 15, 117, 17);

                break;
              case 2: case 3: case 20: case 21:
                graphics.drawImage(this.midlet.gameState.machine2Arm2, this.viewWidth / 2 + 28 - 176 + this.trollyOffset + 15, 118, 17);

                break;
              case 4: case 5: case 18: case 19:
                graphics.drawImage(this.midlet.gameState.machine2Arm3, this.viewWidth / 2 + 44 - 176 + this.trollyOffset + 15, 119, 17);

                break;
              case 6: case 7: case 16: case 17:
                graphics.drawImage(this.midlet.gameState.machine2Arm4, this.viewWidth / 2 + 40 - 176 + this.trollyOffset + 15, 107, 17);

                break;
              case 8: case 9: case 14: case 15:
                graphics.drawImage(this.midlet.gameState.machine2Arm5, this.viewWidth / 2 + 32 - 176 + this.trollyOffset + 15, 93, 17);

                break;
              case 10: case 11: case 12: case 13:
                graphics.drawImage(this.midlet.gameState.machine2Arm6, this.viewWidth / 2 + 28 - 176 + this.trollyOffset + 15, 93, 17);
              }

              if (this.midlet.gameState.machine2Frame >= 6)
                this.midlet.gameState.machine2Frame = 0;
              else {
                this.midlet.gameState.machine2Frame += 1;
              }
            }

            if ((this.viewWidth / 2 - 352 - 40 - 10 + this.trollyOffset >= 0) || (this.viewWidth / 2 - 352 - 40 - 10 + this.trollyOffset <= 176))
            {
              // The third machine's single body image is drawn 2 px higher for frames 4 to 6. Its
              // 12-step arm counter plays three images forward and back.
              if (this.midlet.gameState.machine3Frame <= 3)
                graphics.drawImage(this.midlet.gameState.machine3Body, this.viewWidth / 2 - 352 + this.trollyOffset - 40, 80, 20);
              else {
                graphics.drawImage(this.midlet.gameState.machine3Body, this.viewWidth / 2 - 352 + this.trollyOffset - 40, 78, 20);
              }
              if (this.midlet.gameState.machine3Frame % 2 == 0)
                graphics.drawImage(this.midlet.gameState.machine3Tracks2, this.viewWidth / 2 - 352 + this.trollyOffset - 40 + 3, 116, 20);
              else {
                graphics.drawImage(this.midlet.gameState.machine3Tracks1, this.viewWidth / 2 - 352 + this.trollyOffset - 40 + 3, 116, 20);
              }
              switch (this.midlet.gameState.machine3ArmFrame)
              {
              case 0: case 1: case 10: case 11:
                graphics.drawImage(this.midlet.gameState.machine3Arm1, this.viewWidth / 2 - 352 + this.trollyOffset - 40 - 10, 68, 20);

                break;
              case 2: case 3: case 8: case 9:
                graphics.drawImage(this.midlet.gameState.machine3Arm2, this.viewWidth / 2 - 352 + this.trollyOffset - 40 - 10, 67, 20);

                break;
              case 4: case 5: case 6: case 7:
                graphics.drawImage(this.midlet.gameState.machine3Arm3, this.viewWidth / 2 - 352 + this.trollyOffset - 40 - 9, 67, 20);
              }

              if (this.midlet.gameState.machine3Frame >= 6)
                this.midlet.gameState.machine3Frame = 0;
              else {
                this.midlet.gameState.machine3Frame += 1;
              }
            }
          }
        }
        else if (this.screenState == "levelselection")
        {
          graphics.drawImage(this.menuBackground, 0, 0, 20);

          graphics.drawImage(this.menuBackgroundOverlay, 5, 2, 20);

          // For this state drawMenu also draws lock icons on the rows that are not yet unlocked.
          drawMenu(graphics, this.levelItems, 0);

          graphics.drawImage(this.arrowDown, this.viewWidth / 2 + 5, this.viewHeight - 17, 17);

          graphics.drawImage(this.arrowUp, this.viewWidth / 2 + 5, this.viewHeight - 40, 17);

        }
        else if (this.screenState.equals("gameover"))
        {
          // The game-over screen shows the score board above the view. Widening the clip to start
          // at view y -56 lets it draw at screen y 0, over the logo strip; the clip is narrowed
          // again afterwards.
          graphics.drawImage(this.menuBackground, 0, 0, 20);

          graphics.drawImage(this.menuBackgroundOverlay, 5, 2, 20);

          graphics.setClip(0, -56, 240, 320);
          graphics.drawImage(this.midlet.gameState.scoreBoard, 88, -56, 17);

          // Player score at view x 70 and opponent score at x 95, with a yellow colon between them
          // at x 85.
          this.midlet.gameState.drawScore(graphics, 70, this.midlet.gameState.playerScore);
          graphics.setColor(255, 255, 0);
          graphics.drawString(":", 85, -49, 20);
          this.midlet.gameState.drawScore(graphics, 95, this.midlet.gameState.opponentScore);
          graphics.setClip(0, 0, 176, 208);

          drawPopup(graphics);
          // The result text waits until drawPopup has raised frameCount to 20, when the popup
          // shows its last frame.
          if (this.frameCount < 20) {
            return;
          }
          // The winner is whichever side has 11 points. If neither score is 11, only the popup
          // shows.
          if (this.midlet.gameState.opponentScore == 11)
          {
            Fonts.drawText(graphics, "Yutqazdingiz", this.viewWidth / 2, 48, 20);

            TextDrawer.drawText(graphics, "Time to Oil", this.viewWidth / 2, 78, 20, 0, TextDrawer.font);

            TextDrawer.drawText(graphics, "those joints", this.viewWidth / 2, 93, 20, 0, TextDrawer.font);

          }
          else if (this.midlet.gameState.playerScore == 11)
          {
            // On levels 1 and 2, when the won level has not yet unlocked the next one, the next
            // opponent and a lock line are added. unlockedLevel is read before the FIRE or tap
            // handler raises it.
            if ((this.midlet.gameState.level == 1) && (HighScores.unlockedLevel < 2))
            {
              Fonts.drawText(graphics, "Yo'l", this.viewWidth / 2, 48, 20);

              Fonts.drawText(graphics, "Yutdingiz", this.viewWidth / 2, 58, 20);

              Fonts.drawText(graphics, "Successfully", this.viewWidth / 2, 68, 20);

              TextDrawer.drawText(graphics, "  Kim 'Kimchi' Dong", this.viewWidth / 2, 88, 20, 0, TextDrawer.font);

              TextDrawer.drawText(graphics, "Qulf", this.viewWidth / 2, 98, 20, 0, TextDrawer.font);
            }
            else if (this.midlet.gameState.level == 1) {
              Fonts.drawText(graphics, "Yo'l", this.viewWidth / 2, 68, 20);

              Fonts.drawText(graphics, "Yutdingiz", this.viewWidth / 2, 78, 20);

              Fonts.drawText(graphics, "Successfully", this.viewWidth / 2, 88, 20);

            }
            else if ((this.midlet.gameState.level == 2) && (HighScores.unlockedLevel < 3))
            {
              Fonts.drawText(graphics, "Yo'l", this.viewWidth / 2, 48, 20);

              Fonts.drawText(graphics, "Yutdingiz", this.viewWidth / 2, 58, 20);

              Fonts.drawText(graphics, "Successfully", this.viewWidth / 2, 68, 20);

              TextDrawer.drawText(graphics, "Boris", this.viewWidth / 2, 88, 20, 0, TextDrawer.font);

              TextDrawer.drawText(graphics, "the Demolisher", this.viewWidth / 2, 98, 20, 0, TextDrawer.font);

              TextDrawer.drawText(graphics, "Qulf", this.viewWidth / 2, 108, 20, 0, TextDrawer.font);

            }
            else if (this.midlet.gameState.level == 2) {
              Fonts.drawText(graphics, "Yo'l", this.viewWidth / 2, 68, 20);

              Fonts.drawText(graphics, "Yutdingiz", this.viewWidth / 2, 78, 20);

              Fonts.drawText(graphics, "Successfully", this.viewWidth / 2, 88, 20);

            }
            else if (this.midlet.gameState.level == 3)
            {
              Fonts.drawText(graphics, "O'yin", this.viewWidth / 2, 48, 20);

              Fonts.drawText(graphics, "Yutdingiz", this.viewWidth / 2, 58, 20);

              Fonts.drawText(graphics, "Successfully", this.viewWidth / 2, 68, 20);

              TextDrawer.drawText(graphics, "You are greatest", this.viewWidth / 2, 88, 20, 0, TextDrawer.font);

              TextDrawer.drawText(graphics, "weapon of", this.viewWidth / 2, 98, 20, 0, TextDrawer.font);

              TextDrawer.drawText(graphics, "mass destruction", this.viewWidth / 2, 108, 20, 0, TextDrawer.font);
            }
          }
          graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
        }
        else
        {
          if (this.screenState.equals("instruction"))
          {
            this.menuSlideY = 40;
            graphics.drawImage(this.menuBackground, 0, 0, 20);

            graphics.drawImage(this.menuBackgroundOverlay, 5, 2, 20);

            // drawBackground plays the popup opening and raises frameCount. The text waits until
            // the count passes 9, 10 paints after frameCount was reset to 0.
            drawBackground(graphics);
            if (this.frameCount <= 9)
            {
              return;
            }
            Fonts.drawText(graphics, "Boshqaruv", this.viewWidth / 2 + 10, 47, 20);

            for (int m = 0; m < this.instructionText.length; m++)
            {
              // Nine rows 13 px apart from y 70, the last at y 174.
              TextDrawer.drawText(graphics, this.instructionText[m], this.viewWidth / 2 + 10, 70 + m * 13, 20, 0, TextDrawer.font);

            }

            graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
            TextDrawer.drawText(graphics, "Ortga", this.viewWidth - 22, this.viewHeight - 11, 20, 0, TextDrawer.font);

          }
          else if (this.screenState.equals("sound"))
          {
            // In this class the sound screen is opened by a tap on menu entry 2; FIRE on the same
            // entry toggles sound instead.
            graphics.drawImage(this.menuBackground, 0, 0, 20);

            graphics.drawImage(this.menuBackgroundOverlay, 5, 2, 20);

            drawBackground(graphics);
            if (this.frameCount <= 9)
            {
              return;
            }
            Fonts.drawText(graphics, "Ovozni sozlash", this.viewWidth / 2 + 10, 47, 20);

            // volume bars: one filled bar per 10%
            for (int bar = 1; bar <= 10; bar++) {
              // Bar n is 10 px wide at x 25 + 12n and 5n px tall, standing on y 150. It is filled
              // when n is at most volume / 10, so a volume of 70 fills bars 1 to 7. Every bar
              // keeps its outline.
              if (bar <= volume / 10)
              {
                graphics.setColor(0xFFFFFF);
                graphics.fillRect(25 + bar * 12, 150 - bar * 5, 10, bar * 5);
              }

              graphics.setColor(0x708195);
              graphics.drawRect(25 + bar * 12, 150 - bar * 5, 10, bar * 5);
            }

            graphics.setColor(0, 0, 0);
            graphics.drawString("Volume (" + volume + "%)", this.viewWidth / 2 + 10, 60, 17);

            graphics.setColor(0, 0, 0);
            // Picks the outline: a lower 130x40 box at y 235 or a 130x70 box around the bars at y
            // 90, both starting at x 88 - 55 = 33.
            if (this.volumeBoxCompact)
              graphics.drawRect(this.viewWidth / 2 - 55, 235, 130, 40);
            else {
              graphics.drawRect(this.viewWidth / 2 - 55, 90, 130, 70);
            }
            try
            {
              if (!GameState.soundEnabled)
                graphics.drawString("Mute On", this.viewWidth / 2 + 3, 170, 17);
              else {
                if (GameState.soundEnabled) {
                  graphics.drawString("Mute Off", this.viewWidth / 2 + 3, 170, 17);
                }
              }
            } catch (Exception ex) {
              graphics.setColor(255, 255, 255);
              graphics.drawString("Ovoz ERROR " + ex, this.viewWidth / 2 + 10, 60, 17);
            }
            TextDrawer.drawText(graphics, "Ortga", this.viewWidth - 22, this.viewHeight - 11, 20, 0, TextDrawer.font);
          }
          else if (this.screenState.equals("topscore"))
          {
            this.menuSlideY = 40;
            graphics.drawImage(this.menuBackground, 0, 0, 20);

            graphics.drawImage(this.menuBackgroundOverlay, 5, 2, 20);

            drawBackground(graphics);
            if (this.frameCount <= 9)
            {
              return;
            }
            // Sorts the shared high-score arrays on every paint before drawing them. It then draws
            // one row per entry except the last, 18 px apart from y 81, with names at x 45 and
            // scores at x 120.
            Fonts.drawText(graphics, "Rekordlar", this.viewWidth / 2 + 10, 47, 20);
            HighScores.sort(HighScores.names, HighScores.scores);
            for (int m = 0; m < HighScores.scores.length - 1; m++)
            {
              TextDrawer.drawText(graphics, HighScores.names[m], 45, 80 + m * 18 + 1, 20, 0, TextDrawer.font);

              TextDrawer.drawText(graphics, String.valueOf(HighScores.scores[m]), 120, 80 + m * 18 + 1, 20, 0, TextDrawer.font);

              graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
            }

            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

            graphics.setColor(0xFFF000);
            // Draws one horizontal rule per entry, 18 px apart from y 75, and three vertical rules
            // at x 26, 99 and 172 (step 176 / 2 - 15 = 73) that frame the name and score columns.
            for (int m = 0; m < HighScores.scores.length; m++)
            {
              graphics.drawLine(26, 75 + m * 18, this.viewWidth - 5, 75 + m * 18);
            }
            for (int m = 0; m < 3; m++)
            {
              graphics.drawLine(26 + m * (this.viewWidth / 2 - 15), 75, 26 + m * (this.viewWidth / 2 - 15), 75 + (HighScores.scores.length - 1) * 18);
            }

            TextDrawer.drawText(graphics, "Ortga", this.viewWidth - 22, this.viewHeight - 11, 20, 0, TextDrawer.font);

          }
          else if (this.screenState.equals("wannacompete"))
          {
            this.menuSlideY = 40;
            graphics.drawImage(this.menuBackground, 0, 0, 20);

            graphics.drawImage(this.menuBackgroundOverlay, 5, 2, 20);

            drawBackground(graphics);
            if (this.frameCount <= 9)
            {
              return;
            }
            // "Ha" lands at screen x 79 and "Yo'q" at screen x 191, both at screen y 253. That
            // places them in the left and right soft-key bands, which pointerPressed treats as
            // confirm and back.
            for (int m = 0; m < this.competeText.length; m++)
            {
              TextDrawer.drawText(graphics, this.competeText[m], this.viewWidth / 2 + 12, 77 + m * 15, 20, 0, TextDrawer.font);

            }

            graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
            TextDrawer.drawText(graphics, "Ha", 47, this.viewHeight - 11, 20, 0, TextDrawer.font);

            TextDrawer.drawText(graphics, "Yo'q", this.viewWidth - 17, this.viewHeight - 11, 20, 0, TextDrawer.font);

          }
          else if (this.screenState.equals("about"))
          {
            this.menuSlideY = 40;
            graphics.drawImage(this.menuBackground, 0, 0, 20);

            graphics.drawImage(this.menuBackgroundOverlay, 5, 2, 20);

            drawBackground(graphics);
            if (this.frameCount <= 9)
            {
              return;
            }
            // The about text scrolls 2 px per paint in rows 18 px apart, drawn only strictly
            // between y 70 and 70 + 104 - 2 = 172.
            this.scrollOffset -= 2;
            Fonts.drawText(graphics, "Biz haqimizda", this.viewWidth / 2 + 10, 47, 20);
            for (int m = 0; m < this.aboutText.length; m++)
            {
              if ((70 + this.scrollOffset + m * 18 > 70) && (70 + this.scrollOffset + m * 18 < 70 + this.viewHeight / 2 - 2))
              {
                TextDrawer.drawText(graphics, this.aboutText[m], this.viewWidth / 2 + 10, 70 + this.scrollOffset + m * 18, 20, 0, TextDrawer.font);
              }

            }

            // The wrap span here is 20 rows of 15 px, taken from enemyStats2. The text therefore
            // restarts once scrollOffset drops below -390, after about 195 paints.
            if (this.scrollOffset + this.enemyStats2.length * 15 < -90) {
              this.scrollOffset = 0;
            }
            TextDrawer.drawText(graphics, "Ortga", this.viewWidth - 18, this.viewHeight - 11, 20, 0, TextDrawer.font);

          }
          else if (this.screenState.equals("exit"))
          {
            this.menuSlideY = 40;
            graphics.drawImage(this.menuBackground, 0, 0, 20);

            graphics.drawImage(this.menuBackgroundOverlay, 5, 2, 20);

            drawBackground(graphics);
            if (this.frameCount <= 9)
            {
              return;
            }
            // After these rows, a tap in the left soft-key band ends the midlet through exitGame,
            // and the right band returns to the menu.
            for (int m = 0; m < this.exitText.length; m++)
            {
              TextDrawer.drawText(graphics, this.exitText[m], this.viewWidth / 2 + 10, 70 + m * 13, 20, 0, TextDrawer.font);
            }

            graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
            TextDrawer.drawText(graphics, "Ha", 43, this.viewHeight - 11, 20, 0, TextDrawer.font);

            TextDrawer.drawText(graphics, "Yo'q", this.viewWidth - 20, this.viewHeight - 11, 20, 0, TextDrawer.font);

          }
          else
          {
            // Its left label "Davom etish" sits over the left soft-key band, where a tap or the
            // star code opens the hall-of-fame screen.
            if (this.screenState.equals("HOF"))
            {
              this.menuSlideY = 40;
              graphics.drawImage(this.menuBackground, 0, 0, 20);

              graphics.drawImage(this.menuBackgroundOverlay, 5, 2, 20);

              drawBackground(graphics);
              if (this.frameCount <= 9)
              {
                return;
              }
              Fonts.drawText(graphics, "Dunyo rekordi", this.viewWidth / 2 + 10, 47, 20);

              for (int m = 0; m < this.hallOfFameText.length; m++)
              {
                TextDrawer.drawText(graphics, this.hallOfFameText[m], this.viewWidth / 2 + 10, 70 + m * 15, 20, 0, TextDrawer.font);

              }

              graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
              TextDrawer.drawText(graphics, "Davom etish", 62, this.viewHeight - 11, 20, 0, TextDrawer.font);

              TextDrawer.drawText(graphics, "Ortga", this.viewWidth - 18, this.viewHeight - 11, 20, 0, TextDrawer.font);

            }
          }
        }
      }
    }
    catch (Exception ex)
    {
      graphics.setColor(255, 255, 255);
      graphics.drawString("my ERROR " + ex, this.viewWidth / 2 + 10, 60, 17);
    }
  }

  /**
   * Moves the trolley and highlight toward the selected slot, then draws the list, bars, title,
   * lock icons, highlight and trolley. The target is slot * 27 + 83, where slot is selectedIndex,
   * or selectedIndex - 4 on the second main-menu page. The length tests use mainMenuItems (4) for
   * every list, so indexes up to 3 on the submenu and level list always take the first rules. For
   * example, moving down from row 1 at 110 to row 2 at 137 takes 7 paints of 4 px, the last
   * clamped to 137, and then sets selectionReady.
   */
  private void drawMenu(Graphics graphics, String[] items, int index)
  {
    if (this.slideDirection == "down")
    {
      this.menuSlideY += 4;
      // Reaching row 0 while moving down also clears cursorHidden. The level list is entered with
      // cursorHidden true and menuSlideY 0, so its highlight starts sliding in after a 21-paint
      // drop from 0 to 83.
      if ((this.selectedIndex == 0) && (this.menuSlideY >= 43 + 40))
      {
        this.menuSlideY = (43 + 40);
        this.cursorHidden = false;
        this.selectionReady = true;
      } else if ((this.selectedIndex < this.mainMenuItems.length) && (this.menuSlideY >= this.selectedIndex * 27 + 43 + 40))
      {
        this.menuSlideY = (this.selectedIndex * 27 + 43 + 40);
        this.selectionReady = true;
      }
      else if ((this.selectedIndex == this.mainMenuItems.length) && (this.menuSlideY >= 43 + 40)) {
        // Index 4 is row 0 of the second page, so it gets the same target of 83 and also clears
        // cursorHidden.
        this.menuSlideY = (43 + 40);
        this.cursorHidden = false;
        this.selectionReady = true;
      } else if ((this.selectedIndex > this.mainMenuItems.length) && (this.menuSlideY >= (this.selectedIndex - this.mainMenuItems.length) * 27 + 43 + 40))
      {
        this.menuSlideY = ((this.selectedIndex - this.mainMenuItems.length) * 27 + 43 + 40);
        this.selectionReady = true;
      }
    } else if (this.slideDirection == "up") {
      // Moving up, each rule clamps from above; the second rule covers indexes 4 and 5 on the
      // second page.
      this.menuSlideY -= 4;
      if ((this.selectedIndex < this.mainMenuItems.length) && (this.menuSlideY <= this.selectedIndex * 27 + 43 + 40))
      {
        this.menuSlideY = (this.selectedIndex * 27 + 43 + 40);
        this.selectionReady = true;
      }
      else if ((this.selectedIndex >= this.mainMenuItems.length) && (this.menuSlideY <= (this.selectedIndex - this.mainMenuItems.length) * 27 + 43 + 40))
      {
        this.menuSlideY = ((this.selectedIndex - this.mainMenuItems.length) * 27 + 43 + 40);
        this.selectionReady = true;
      }
    }

    // Buttons are 27 px apart from y 50, with labels 11 px lower. Slot n sits at 50 + 27n, and its
    // highlight at menuSlideY - 36 = 47 + 27n.
    for (int m = 0; m < items.length; m++)
    {
      graphics.drawImage(this.menuButton, 17, 50 + m * 27, 20);

      TextDrawer.drawText(graphics, items[m], this.viewWidth / 2 + 10, 61 + m * 27, 20, 0, TextDrawer.font);

      graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
    }

    graphics.drawImage(this.menuBar, 0, -15, 20);

    graphics.drawImage(this.menuBar, 0, 65, 20);

    graphics.drawImage(this.menuBar, 0, 145, 20);
    // The highlight slides in only while slideEnabled is set and the cursor shows. It stops at
    // 136, the value every menu input waits for.
    if (this.slideEnabled == true)
    {
      if (!this.cursorHidden)
        this.menuSlideX += 8;
      if (this.menuSlideX > 136) {
        this.menuSlideX = 136;
      }
    }
    // Rows 1 and 2 of the level list, with buttons at y 77 and 104, get a lock icon at y 84 and
    // 111 until unlockedLevel reaches 2 and 3.
    if (this.screenState == "levelselection")
    {
      if (HighScores.unlockedLevel < 2)
        graphics.drawImage(this.lockIcon, this.viewWidth / 2 - 30, 84, 17);
      if (HighScores.unlockedLevel < 3)
        graphics.drawImage(this.lockIcon, this.viewWidth / 2 - 30, 111, 17);
    }
    graphics.drawImage(this.menuTitle, this.viewWidth / 2 + 5, 16, 17);

    // As menuSlideX goes from 0 to 136, the highlight moves from x -112, fully left of the view,
    // to x 24.
    graphics.drawImage(this.menuSelection, -112 + this.menuSlideX, -36 + this.menuSlideY, 20);

    graphics.drawImage(this.menuTrolly1, -5, -37 + this.menuSlideY, 20);
    if (!this.cursorHidden)
    {
      graphics.drawImage(this.menuTrolly2, -5, -37 + this.menuSlideY, 20);
    }
  }

  /**
   * Draws the three bars and the opening popup for the info screens and the story: popup1 while
   * frameCount is 0 to 3, popup2 for 4 to 7, and popup3 from 8 on. frameCount rises on every call,
   * so callers only test whether it has passed 9, and reset it to 0 to replay the opening.
   */
  private void drawBackground(Graphics graphics) {
    graphics.drawImage(this.menuBar, 0, -15, 20);

    graphics.drawImage(this.menuBar, 0, 65, 20);

    graphics.drawImage(this.menuBar, 0, 145, 20);

    if (this.frameCount < 4)
    {
      graphics.drawImage(this.popup1, 22, 30, 20);

      this.frameCount += 1;
    }
    else if (this.frameCount < 8)
    {
      graphics.drawImage(this.popup2, 22, 30, 20);

      this.frameCount += 1;
    }
    else
    {
      graphics.drawImage(this.popup3, 22, 30, 20);

      this.frameCount += 1;
      if (this.frameCount == 10)
        this.frameCount = 10;
    }

    // Here the trolley is drawn at a fixed y of 26, not at menuSlideY.
    graphics.drawImage(this.menuTrolly1, -5, 26, 20);
    if (!this.cursorHidden)
      graphics.drawImage(this.menuTrolly2, -5, 26, 20);
  }

  /**
   * Draws the popup frame in one of three placements and slides it down 10 px per call. Once it
   * has settled, it plays its content frames on frameCount: popup1a until 16, popup1b until 20,
   * then popup1c, the value the game-over text waits for. The right cap is drawn last, so it lies
   * on top of the content.
   */
  public final void drawPopup(Graphics graphics)
  {
    int contentY;
    int shiftX;
    // The first placement is used on the story screen before a machine is chosen and the second on
    // game over. The third, at x 48 and y -84 plus the slide, is used otherwise. contentY moves
    // the content image with the frame.
    if ((!this.midlet.gameState.machineChosen) && (this.screenState != "gameover"))
    {
      contentY = 5;
      shiftX = 0;

      graphics.drawImage(this.popupBar, 16, -10 + this.popupOffset, 20);
    } else if (this.screenState == "gameover")
    {
      contentY = 38;
      shiftX = 0;

      graphics.drawImage(this.popupBarFv, 16, -20 + this.popupOffset, 20);
    }
    else
    {
      contentY = -26;
      shiftX = 32;

      graphics.drawImage(this.popupBarFv, 48, -28 + this.popupOffset - 56, 20);
    }
    this.popupOffset += 10;
    // Content frames start only once the frame has settled, 8 calls after popupOffset was set to
    // -80.
    if (this.popupOffset >= 0)
    {
      this.popupOffset = 0;

      if (this.frameCount < 16)
      {
        graphics.drawImage(this.popup1a, shiftX + 28, contentY, 20);

        this.frameCount += 1;
      }
      else if (this.frameCount < 20)
      {
        graphics.drawImage(this.popup1b, shiftX + 28, contentY, 20);

        this.frameCount += 1;
      }
      else {
        graphics.drawImage(this.popup1c, shiftX + 28, contentY, 20);
      }

    }

    if ((!this.midlet.gameState.machineChosen) && (this.screenState != "gameover"))
      graphics.drawImage(this.popupBarFh, 148, -10 + this.popupOffset, 20);
    else if (this.screenState == "gameover")
      graphics.drawImage(this.popupBarFhv, 148, -20 + this.popupOffset, 20);
    else
      graphics.drawImage(this.popupBarFhv, 180, -28 + this.popupOffset - 56, 20);
  }

  /**
   * Maps keys through getGameAction. UP and DOWN move the highlight on the three lists, LEFT and
   * RIGHT switch machines, FIRE picks the current entry, and star, pound and the soft-key codes
   * confirm or go back. Every list move or pick is ignored until the slide has finished:
   * menuSlideX at least 136, selectionReady set, and menuSlideY past a threshold.
   */
  public final void keyPressed(int keyCode)
  {
    switch (getGameAction(keyCode))
    {
    case UP:
      if (this.screenState.equals("menu"))
      {
        if ((this.menuSlideY >= 40 + 43) && (this.menuSlideX >= 136) && (this.selectionReady))
        {
          this.selectedIndex -= 1;
          this.selectionReady = false;
          // Moving up from row 0 wraps to index 5, the last of the six main entries. The bar then
          // travels down, so slideDirection is "down".
          if (this.selectedIndex < 0)
          {
            this.selectedIndex = (this.mainMenuItems.length + this.secondaryMenuItems.length - 1);

            this.slideDirection = "down";
          }
          else {
            this.slideDirection = "up";
          }
          // Landing on entry 2 while it reads "Ovoz O'chir" hides the cursor trolley; any other
          // entry shows it.
          if (this.selectedIndex == 2)
          {
            if (this.mainMenuItems[this.selectedIndex].equals("Ovoz O'chir"))
              this.cursorHidden = true;
          }
          else this.cursorHidden = false;

        }

      }
      else if (this.screenState == "levelselection")
      {
        // On the level list and the submenu the menuSlideY gate is 40 rather than 83; the other
        // two conditions are the same.
        if ((this.menuSlideY >= 40) && (this.menuSlideX >= 136) && (this.selectionReady))
        {
          this.selectedIndex -= 1;
          this.selectionReady = false;
          if (this.selectedIndex < 0)
          {
            this.selectedIndex = (this.levelItems.length - 1);

            this.slideDirection = "down";
          }
          else {
            this.slideDirection = "up";
          }
          this.cursorHidden = false;
        }
      }
      else if (this.screenState.equals("submenu"))
      {
        if ((this.menuSlideY >= 40) && (this.menuSlideX >= 136) && (this.selectionReady))
        {
          this.selectionReady = false;
          this.cursorHidden = false;
          this.selectedIndex -= 1;
          if (this.selectedIndex < 0)
          {
            this.selectedIndex = (this.submenuItems.length - 1);

            this.slideDirection = "down";
          }
          else {
            this.slideDirection = "up";
          }
        }
      }
      else if ((this.screenState.equals("instruction")) || (this.screenState.equals("about")))
        return;
      break;
    // RIGHT steps the selection from "up" to "down" to "mid", stops at "mid", and resets the stats
    // scroll. paint then slides the row by raising trollyOffset.
    case RIGHT:
      if (this.gameTextTimer > 100)
      {
        if (this.midlet.gameState.selectedMachine == "up")
        {
          this.moveDirection = "right";
          this.midlet.gameState.selectedMachine = "down";
          this.scrollOffset = 0;
        }
        else if (this.midlet.gameState.selectedMachine == "down")
        {
          this.moveDirection = "right";
          this.midlet.gameState.selectedMachine = "mid";
          this.scrollOffset = 0;
        }
      }
      break;
    // LEFT steps back from "mid" to "down" to "up" and stops at "up"; paint slides the row by
    // lowering trollyOffset.
    case LEFT:
      if (this.gameTextTimer > 100)
      {
        if (this.midlet.gameState.selectedMachine == "mid")
        {
          this.moveDirection = "left";
          this.midlet.gameState.selectedMachine = "down";
          this.scrollOffset = 0;
        }
        else if (this.midlet.gameState.selectedMachine == "down")
        {
          this.moveDirection = "left";
          this.midlet.gameState.selectedMachine = "up";
          this.scrollOffset = 0;
        }
      }

      break;
    case DOWN:
      if (this.screenState.equals("menu"))
      {
        if ((this.menuSlideY >= 40 + 43) && (this.menuSlideX >= 136) && (this.selectionReady))
        {
          this.selectedIndex += 1;
          this.selectionReady = false;
          if (this.selectedIndex > this.mainMenuItems.length + this.secondaryMenuItems.length - 1)
          {
            this.selectedIndex = 0;
            this.slideDirection = "up";
          }
          else {
            this.slideDirection = "down";
          }
          if (this.selectedIndex == 2)
          {
            if (this.mainMenuItems[this.selectedIndex].equals("Ovoz O'chir"))
              this.cursorHidden = true;
          }
          else this.cursorHidden = false;

        }

      }
      else if (this.screenState == "levelselection")
      {
        if ((this.menuSlideY >= 40) && (this.menuSlideX >= 136) && (this.selectionReady))
        {
          this.selectedIndex += 1;
          this.selectionReady = false;
          if (this.selectedIndex > this.levelItems.length - 1)
          {
            this.selectedIndex = 0;
            this.slideDirection = "up";
          }
          else {
            this.slideDirection = "down";
          }
          this.cursorHidden = false;
        }
      }
      else if (this.screenState.equals("submenu"))
      {
        if ((this.menuSlideY >= 40) && (this.menuSlideX >= 136) && (this.selectionReady))
        {
          this.selectionReady = false;
          this.cursorHidden = false;
          this.selectedIndex += 1;
          if (this.selectedIndex > this.submenuItems.length - 1)
          {
            this.selectedIndex = 0;
            this.slideDirection = "up";
          }
          else {
            this.slideDirection = "down";
          }
        }
      }
      else if ((this.screenState.equals("instruction")) || (this.screenState.equals("about")))
        return;
      break;
    case FIRE:
      // FIRE leaves the intro for the main menu; a touch does the same through pointerPressed.
      if (this.screenState.equals("intro"))
      {
        this.screenState = "menu";
      } else if (this.screenState.equals("menu"))
      {
        if ((this.menuSlideY >= 40) && (this.menuSlideX >= 136) && (this.selectionReady))
        {
          this.cursorHidden = false;
          // Entry 0 acts on its current label: "Start" or "Qayta o'ynash" start a new story, and
          // "Davom etish" resumes. The == tests work because the labels are only ever assigned
          // literals here.
          if (this.selectedIndex == 0)
          {
            if ((this.mainMenuItems[0] == "Start") || (this.mainMenuItems[0] == "Qayta o'ynash"))
            {
              // Clears the counters, resets the round, and restarts the story screen from its
              // opening, with the row at -20 and "up" selected.
              this.midlet.gameState.serveCount = 0;
              this.midlet.gameState.hitCount = 0;
              this.midlet.gameState.rallyCount = 0;
              this.midlet.gameState.resetRound();
              this.gameTextTimer = 0;
              this.frameCount = 0;
              this.scrollOffset = 0;

              this.screenState = "gametext";
              this.textFinished = false;
              this.gameReset = false;
              this.trollyOffset = -20;
              this.midlet.gameState.selectedMachine = "up";
              this.selectedIndex = 0;
            } else if (this.mainMenuItems[0] == "Davom etish") {
              // Resumes gameplay if a machine was chosen; otherwise returns to the choice screen
              // with its counters as they were.
              if (this.midlet.gameState.machineChosen)
                this.midlet.display.setCurrent(this.midlet.gameState);
              else if (!this.midlet.gameState.machineChosen) {
                this.screenState = "gametext";
              }
            }
          } else if (this.selectedIndex == 1)
          {
            this.frameCount = 0;
            this.menuSlideX = 0;

            this.screenState = "instruction";

          }
          else if (this.selectedIndex == 2)
          {
            // On keys, entry 2 toggles its label and soundEnabled in place, and paint starts or
            // stops the player on the next repaint.
            if (this.mainMenuItems[this.selectedIndex].equals("Ovoz Yoq"))
            {
              this.mainMenuItems[this.selectedIndex] = "Ovoz O'chir";

              GameState.soundEnabled = false;
              this.cursorHidden = true;
            }
            else if (this.mainMenuItems[this.selectedIndex].equals("Ovoz O'chir"))
            {
              this.mainMenuItems[this.selectedIndex] = "Ovoz Yoq";

              GameState.soundEnabled = true;
              this.cursorHidden = false;
            }
          }
          else if (this.selectedIndex == 3)
          {
            this.menuSlideX = 0;
            this.frameCount = 0;

            this.screenState = "topscore";

          }
          else if (this.selectedIndex == 4)
          {
            this.menuSlideX = 0;
            this.frameCount = 0;
            this.scrollOffset = 0;

            this.screenState = "about";

          }
          else if (this.selectedIndex == 5)
          {
            this.menuSlideX = 0;
            this.frameCount = 0;

            // On keys, entry 5 ends the midlet at once; a tap on the same entry opens the "exit"
            // confirmation instead.
            exitGame();
          }
        }
      } else if (this.screenState.equals("gametext"))
      {
        // The first press after the popup has opened skips the story; later presses choose the
        // selected machine.
        if ((!this.textFinished) && (this.frameCount > 9))
        {
          this.textFinished = true;
          this.gameTextTimer = 200;
          this.scrollOffset = 0;
        }
        else if ((!this.midlet.gameState.machineChosen) && (this.textFinished))
        {
          // Each machine writes its own size and speed into gameState. "down" is the widest,
          // tallest and fastest of the three.
          if (this.midlet.gameState.selectedMachine == "up")
          {
            this.midlet.gameState.machineWidth = 58;
            this.midlet.gameState.machineHeight = 109;
            this.midlet.gameState.machineSpeed = 13;
          }
          else if (this.midlet.gameState.selectedMachine == "down")
          {
            this.midlet.gameState.machineWidth = 98;
            this.midlet.gameState.machineHeight = 150;
            this.midlet.gameState.machineSpeed = 15;
          }
          else if (this.midlet.gameState.selectedMachine == "mid")
          {
            this.midlet.gameState.machineWidth = 80;
            this.midlet.gameState.machineHeight = 97;
            this.midlet.gameState.machineSpeed = 13;
          }
          // "up" is always allowed, "down" needs unlockedLevel above 1, and "mid" needs exactly 3.
          // A locked choice leaves the screen unchanged.
          if (((HighScores.unlockedLevel == 3) && (this.midlet.gameState.selectedMachine == "mid")) || ((HighScores.unlockedLevel > 1) && (this.midlet.gameState.selectedMachine == "down")) || (this.midlet.gameState.selectedMachine == "up"))
          {
            // Starts a match: the ball waits for a serve, power is 100, gameStarted is 1 and any
            // finished flag is cleared, so the menu later relabels entry 0 "Davom etish".
            this.midlet.gameState.tickCount = 0;
            this.midlet.gameState.ballServed = false;
            this.midlet.gameState.waitingToServe = true;
            this.midlet.gameState.machineChosen = true;
            this.midlet.gameState.power = 100;
            this.scrollOffset = 0;
            this.midlet.gameState.gameStarted = 1;
            if (this.midlet.gameState.gameFinished == 1) {
              this.midlet.gameState.gameFinished = 0;
            }
            // Prepares the level list. popupOffset goes back to -80 for the next popup, menuSlideY
            // and menuSlideX are set to 0, and cursorHidden is set true. drawMenu therefore first
            // drops the trolley to row 0 and then slides the highlight in.
            this.popupOffset = -80;

            this.frameCount = 10;
            this.midlet.gameState.machine2Frame = 0;
            this.midlet.gameState.machine1Frame = 0;
            this.midlet.gameState.machine3Frame = 0;
            this.menuSlideY = 0;

            this.selectedIndex = 0;
            this.menuSlideX = 0;
            this.slideEnabled = true;
            this.cursorHidden = true;
            this.slideDirection = "down";

            this.screenState = "levelselection";
          }
        }
      }
      else if (this.screenState == "levelselection")
      {
        // Level 1 is always playable; levels 2 and 3 need unlockedLevel above 1 and above 2.
        // selectionReady is cleared either way, and drawMenu sets it again on the next paint
        // because the bar is already at its slot.
        if ((this.menuSlideY >= 40 + 43) && (this.menuSlideX >= 136) && (this.selectionReady))
        {
          if (this.selectedIndex == 0)
          {
            this.midlet.gameState.level = 1;
            this.midlet.display.setCurrent(this.midlet.gameState);
          }
          else if ((this.selectedIndex == 1) && (HighScores.unlockedLevel > 1))
          {
            this.midlet.gameState.level = 2;
            this.midlet.display.setCurrent(this.midlet.gameState);
          }
          else if ((this.selectedIndex == 2) && (HighScores.unlockedLevel > 2))
          {
            this.midlet.gameState.level = 3;
            this.midlet.display.setCurrent(this.midlet.gameState);
          }
          this.selectionReady = false;
          this.cursorHidden = false;
        }
      }
      else if (this.screenState == "gameover")
      {
        // Empties screenState, so later paints draw only the dark background and logo until
        // another state is set.
        this.screenState = "";
        try
        {
          this.player.stop();
        }
        catch (Exception ex) {
          System.out.println("Exception in stopping intro sound " + ex);
        }
        // A loss resets the match. A win moves to the next level, raises unlockedLevel if needed,
        // saves it and switches to gameplay. Winning level 3 caps the level at 3, resets the match
        // and returns to the menu. For example, a win on level 2 with unlockedLevel 2 sets level
        // 3, raises unlockedLevel to 3 and saves.
        if (this.midlet.gameState.opponentScore == 11) {
          this.midlet.gameState.resetMatch();
        }
        else if (this.midlet.gameState.playerScore == 11) {
          this.midlet.gameState.levelWon = true;
          this.midlet.gameState.level += 1;
          if (this.midlet.gameState.level <= 3) {
            if (HighScores.unlockedLevel < this.midlet.gameState.level) {
              HighScores.unlockedLevel = this.midlet.gameState.level;
            }
            HighScores.save();
            this.midlet.display.setCurrent(this.midlet.gameState);
          }
          else if (this.midlet.gameState.level > 3) {
            this.midlet.gameState.level = 3;
            this.midlet.gameState.resetMatch();
            this.screenState = "menu";
          }
        }

        // Runs after every outcome. gameFinished 1 together with gameStarted 1 makes the menu
        // relabel entry 0 "Qayta o'ynash".
        this.menuSlideY = 0;
        this.selectedIndex = 0;
        this.midlet.gameState.resetRound();
        this.midlet.gameState.power = 100;
        this.midlet.gameState.levelWon = false;
        this.midlet.gameState.gameStarted = 1;
        this.midlet.gameState.gameFinished = 1;
      } else if (this.screenState == "submenu")
      {
        if ((this.menuSlideY >= 40) && (this.menuSlideX >= 136) && (this.selectionReady))
        {
          // Submenu choices: 0 resumes, 1 starts a new match and replays the story, 2 returns to
          // the main menu and replays its slide-in, 3 exits.
          if (this.selectedIndex == 0)
          {
            this.midlet.display.setCurrent(this.midlet.gameState);
          }
          else if (this.selectedIndex == 1)
          {
            this.midlet.gameState.serveCount = 0;
            this.midlet.gameState.hitCount = 0;
            this.midlet.gameState.rallyCount = 0;
            this.midlet.gameState.resetMatch();
            this.midlet.gameState.gameFinished = 0;
            this.gameTextTimer = 0;
            this.textFinished = false;
            this.frameCount = 0;
            this.midlet.gameState.selectedMachine = "up";
            this.scrollOffset = -2;
            this.trollyOffset = -20;
            this.selectedIndex = 0;
            this.menuSlideX = 136;
            this.cursorHidden = false;

            this.screenState = "gametext";
          }
          else if (this.selectedIndex == 2)
          {
            this.gameTextTimer = 0;
            this.textFinished = false;
            this.frameCount = 0;
            this.scrollOffset = -2;
            this.trollyOffset = -20;
            this.menuSlideX = 0;
            this.cursorHidden = true;
            this.menuSlideY = 0;
            this.slideDirection = "down";
            this.selectedIndex = 0;

            this.screenState = "menu";
          }
          else if (this.selectedIndex == 3) {
            exitGame();
          }
        }
      } else if ((this.screenState == "instruction") || (this.screenState == "about") || (this.screenState == "topscore"))
      {
        // Returns to the menu with the highlight already slid in. menuSlideY is set 3 px above the
        // slot of selectedIndex, so drawMenu's next "down" step of 4 clamps onto the slot and sets
        // selectionReady. For index 3 it is set to 161, then 165 is clamped to 164.
        this.screenState = "menu";

        this.menuSlideX = 136;
        this.menuSlideY = (this.selectedIndex * 27 + 40 + 40);

        this.slideEnabled = false;
        this.cursorHidden = false;

        this.frameCount = 10;
        this.slideDirection = "down";

      }
      break;
    default:
      // The other codes in each list are handled the same way as '*' or '#'. The first group
      // confirms on "HOF" and "wannacompete". The second group goes back.
      if ((keyCode == KEY_STAR) || (keyCode == 21) || (keyCode == -21) || (keyCode == -6))
      {
        // A new screen object is created on every press and stored on the midlet before it is
        // shown.
        if (this.screenState.equals("HOF")) {
          this.midlet.hallOfFameScreen = new HallOfFameScreen(this.midlet);
          this.midlet.display.setCurrent(this.midlet.hallOfFameScreen);
        }
        else if (this.screenState.equals("wannacompete")) {
          this.midlet.competeScreen = new CompeteScreen(this.midlet);
          this.midlet.display.setCurrent(this.midlet.competeScreen);
        }
      }
      else if ((keyCode == KEY_POUND) || (keyCode == 22) || (keyCode == -22) || (keyCode == -7))
      {
        // On the level list these codes return to the machine choice with machineChosen cleared.
        // On any other screen except the menu they return to the menu with the highlight in place.
        if (this.screenState == "levelselection")
        {
          this.midlet.gameState.machineChosen = false;
          this.selectedIndex = 0;

          this.screenState = "gametext";
        }
        else if (this.screenState != "menu")
        {
          // menuSlideY is left as it was, so drawMenu moves the bar from there back to the slot of
          // selectedIndex.
          this.screenState = "menu";

          this.menuSlideX = 136;

          this.slideEnabled = false;
          this.cursorHidden = false;

          this.frameCount = 10;
          this.slideDirection = "down";
        }
      }
    }
  }

  /**
   * Looks up the player's VolumeControl by name and sets its level. VolumeControl takes levels 0
   * to 100, the same range that volume keeps. Any failure, including a null player, is printed and
   * ignored.
   */
  private void setVolumeLevel(int newVolume)
  {
    try
    {
      if (this.midlet.canvas != null)
      {
        VolumeControl volumeControl = (VolumeControl)this.player.getControl("VolumeControl");

        volumeControl.setLevel(newVolume);
      }
    } catch (Exception ex) {
      System.out.println("SoundPlayer.setVolumeControl() error = " + ex);
    }
  }

  /**
   * Handles taps in raw screen coordinates with a series of independent blocks rather than one
   * chain. A tap that changes screenState in one block is therefore tested again by the blocks
   * after it: a tap on menu entry 2 at x below 70 opens the sound screen and also meets its
   * volume-down test in the same call. Common bands are y below 40 for the logo strip, y 50 to 215
   * to pick the current entry, a 60 px centre strip at y 220 to 240 and 240 to 267 to move up and
   * down, and left and right soft-key halves below y 240.
   */
  protected final void pointerPressed(int x, int y)
  {
    if (this.screenState.equals("intro"))
    {
      // On the intro, any tap above y 267 opens the menu.
      if ((x > 0) && (x < this.screenWidth) && (y > 0) && (y < 267))
      {
        this.gameLoop.handleEvent(1);
        this.screenState = "menu";
        System.out.println("sound var=>" + GameState.soundEnabled);
      }
    }
    else if (this.screenState.equals("menu"))
    {
      // A tap anywhere in the list band picks the entry under the highlight, not the row under the
      // finger.
      if ((x > 0) && (x < this.screenWidth) && (y > 50) && (y < 215))
      {
        if ((this.menuSlideY >= 40) && (this.menuSlideX >= 136) && (this.selectionReady))
        {
          this.cursorHidden = false;
          if (this.selectedIndex == 0)
          {
            this.gameLoop.handleEvent(1);
            if ((this.mainMenuItems[0] == "Start") || (this.mainMenuItems[0] == "Qayta o'ynash"))
            {
              this.midlet.gameState.serveCount = 0;
              this.midlet.gameState.hitCount = 0;
              this.midlet.gameState.rallyCount = 0;
              this.midlet.gameState.resetRound();
              this.gameTextTimer = 0;
              this.frameCount = 0;
              this.scrollOffset = 0;

              this.screenState = "gametext";
              this.textFinished = false;
              this.gameReset = false;
              this.trollyOffset = -20;
              this.midlet.gameState.selectedMachine = "up";
              this.selectedIndex = 0;
            } else if (this.mainMenuItems[0] == "Davom etish") {
              if (this.midlet.gameState.machineChosen)
                this.midlet.display.setCurrent(this.midlet.gameState);
              else if (!this.midlet.gameState.machineChosen) {
                this.screenState = "gametext";
              }
            }
          } else if (this.selectedIndex == 1)
          {
            this.gameLoop.handleEvent(1);
            this.frameCount = 0;
            this.menuSlideX = 0;

            this.screenState = "instruction";
          }
          else if (this.selectedIndex == 2)
          {
            this.gameLoop.handleEvent(1);
            this.menuSlideX = 0;
            this.frameCount = 0;

            // Unlike FIRE, a tap on entry 2 opens the sound settings screen.
            this.screenState = "sound";

          }
          else if (this.selectedIndex == 3)
          {
            this.gameLoop.handleEvent(1);
            this.menuSlideX = 0;
            this.frameCount = 0;

            this.screenState = "topscore";

          }
          else if (this.selectedIndex == 4)
          {
            this.gameLoop.handleEvent(1);
            this.menuSlideX = 0;
            this.frameCount = 0;
            this.scrollOffset = 0;

            this.screenState = "about";

          }
          else if (this.selectedIndex == 5)
          {
            this.gameLoop.handleEvent(1);
            this.menuSlideX = 0;
            this.frameCount = 0;

            // Entry 5 opens the "exit" confirmation screen rather than exiting directly.
            this.screenState = "exit";
          }

        }

      }
      else if ((x > 0) && (x < this.screenWidth) && (y > 0) && (y < 40))
      {
        if (this.logoItem != null)
          this.gameLoop.handleEvent(5);
      }
      else
      {
        // The up and down strips cover the two arrow images, which paint draws at screen y 224 and
        // 247.
        if ((x > this.screenWidth / 2 - 30) && (x < this.screenWidth / 2 + 30) && (y > 220) && (y < 240))
        {
          if ((this.menuSlideY >= 43 + 40) && (this.menuSlideX >= 136) && (this.selectionReady))
          {
            this.selectedIndex -= 1;
            this.selectionReady = false;
            if (this.selectedIndex < 0)
            {
              this.selectedIndex = (this.mainMenuItems.length + this.secondaryMenuItems.length - 1);

              this.slideDirection = "down";
            }
            else {
              this.slideDirection = "up";
            }
            if (this.selectedIndex == 2)
            {
              if (this.mainMenuItems[this.selectedIndex].equals("Ovoz O'chir"))
                this.cursorHidden = true;
            }
            else this.cursorHidden = false;

          }

        }
        else if ((x > this.screenWidth / 2 - 30) && (x < this.screenWidth / 2 + 30) && (y > 240) && (y < 267))
        {
          if ((this.menuSlideY >= 43 + 40) && (this.menuSlideX >= 136) && (this.selectionReady))
          {
            this.selectedIndex += 1;
            this.selectionReady = false;
            if (this.selectedIndex > this.mainMenuItems.length + this.secondaryMenuItems.length - 1)
            {
              this.selectedIndex = 0;
              this.slideDirection = "up";
            }
            else {
              this.slideDirection = "down";
            }
            if (this.selectedIndex == 2)
            {
              if (this.mainMenuItems[this.selectedIndex].equals("Ovoz O'chir"))
                this.cursorHidden = true;
            }
            else this.cursorHidden = false;
          }
        }
      }
    }
    if (this.screenState.equals("sound"))
    {
      // The left band, x below 70, lowers the volume by 10 while sound is on. Reaching 0 also
      // turns sound off, and paint then stops the player. For example, from 20 two taps give 10
      // and then 0, and the second tap mutes.
      if ((x > -30) && (x < 70) && (y > 50) && (y < 215))
        try {
          if (GameState.soundEnabled)
          {
            this.volumeBoxCompact = false;
            if (volume > 0)
              volume -= 10;
            if (volume <= 0)
              volume = 0;
            if (volume < 10) {
              try {
                GameState.soundEnabled = false; } catch (Exception ex) {
                this.midlet.display.setCurrent(new Alert("ERROR" + ex));
              }
            }
            setVolumeLevel(volume);
          }
        } catch (Exception ex) {
          this.midlet.display.setCurrent(new Alert("ERROR" + ex));
        }
      else if ((x > 0) && (x < this.screenWidth) && (y > 0) && (y < 40))
      {
        if (this.logoItem != null)
          this.gameLoop.handleEvent(5);
      }
      else
      {
        // The right band, x above 170 and y below 215, turns sound on if it was off and raises the
        // volume by 10, capped at 100.
        if ((x > this.screenWidth - 70) && (x < this.screenWidth) && (y > 0) && (y < 215))
          try { this.volumeBoxCompact = false;
            if (!GameState.soundEnabled)
            {
              GameState.soundEnabled = true;
            }
            if (volume < 100)
              volume += 10;
            if (volume >= 100)
              volume = 100;
            setVolumeLevel(volume);
          } catch (Exception ex) {
            this.midlet.display.setCurrent(new Alert("ERROR" + ex));
          }
        else if ((x >= this.viewWidth / 2 - 55) && (x <= this.viewWidth / 2 - 55 + 130) && (y >= 235) && (y <= 275))
        {
          // The lower box toggles mute. Muting stores the volume in savedVolume and shows 0;
          // unmuting restores the stored value.
          this.volumeBoxCompact = true;

          if (!GameState.soundEnabled)
          {
            GameState.soundEnabled = true;
            volume = this.savedVolume;
          }
          else {
            if (GameState.soundEnabled) {
              GameState.soundEnabled = false;
              this.savedVolume = volume;
              volume = 0;
            }
          }
        }
        else if ((x >= this.viewWidth / 2 - 55) && (x <= this.viewWidth / 2 - 55 + 130) && (y >= 90) && (y <= 160))
        {
          // The box around the bars only changes which outline is drawn: the compact one when
          // sound is off.
          if (!GameState.soundEnabled)
            this.volumeBoxCompact = true;
          else
            this.volumeBoxCompact = false;
        } else if ((x > this.screenWidth / 2 + 5) && (x < this.screenWidth) && (y > 240) && (y < 267))
        {
          // The right soft-key band goes back to the menu with the highlight already in place.
          this.screenState = "menu";

          this.menuSlideX = 136;

          this.slideEnabled = false;
          this.cursorHidden = false;

          this.frameCount = 10;
          this.slideDirection = "down";
        }
      }
    }
    else if ((x > 0) && (x < this.screenWidth / 2 - 5) && (y > 240) && (y < this.screenHeight))
    {
      // On every screen other than sound, the left soft-key half confirms. It opens the
      // hall-of-fame or compete screen, or ends the midlet on the exit screen.
      if (this.screenState.equals("HOF"))
      {
        this.midlet.hallOfFameScreen = new HallOfFameScreen(this.midlet);
        this.midlet.display.setCurrent(this.midlet.hallOfFameScreen);
      }
      else if (this.screenState.equals("wannacompete"))
      {
        this.midlet.competeScreen = new CompeteScreen(this.midlet);
        this.midlet.display.setCurrent(this.midlet.competeScreen);
      }
      else if (this.screenState.equals("exit"))
      {
        exitGame();
      }
    } else if ((x > this.screenWidth / 2 + 5) && (x < this.screenWidth) && (y > 240) && (y < this.screenHeight))
    {
      // The right soft-key half goes back: from the level list to the machine choice, and from
      // other screens to the menu.
      if (this.screenState == "levelselection")
      {
        this.gameLoop.handleEvent(1);
        this.midlet.gameState.machineChosen = false;
        this.selectedIndex = 0;

        this.screenState = "gametext";
      }
      else if (this.screenState != "menu")
      {
        this.screenState = "menu";

        this.menuSlideX = 136;

        this.slideEnabled = false;
        this.cursorHidden = false;

        this.frameCount = 10;
        this.slideDirection = "down";
      }
    }

    // The left and right thirds of the screen switch machines the same way as the LEFT and RIGHT
    // keys. They are gated only on gameTextTimer being above 100.
    if ((x > 0) && (x < 80) && (y > 0) && (y < 267))
    {
      if (this.gameTextTimer > 100)
      {
        if (this.midlet.gameState.selectedMachine == "mid")
        {
          this.moveDirection = "left";
          this.midlet.gameState.selectedMachine = "down";
          this.scrollOffset = 0;
        }
        else if (this.midlet.gameState.selectedMachine == "down")
        {
          this.moveDirection = "left";
          this.midlet.gameState.selectedMachine = "up";
          this.scrollOffset = 0;
        }
      }
    }
    else if ((x > 160) && (x < 240) && (y > 0) && (y < 267) && 
      (this.gameTextTimer > 100))
    {
      if (this.midlet.gameState.selectedMachine == "up")
      {
        this.moveDirection = "right";
        this.midlet.gameState.selectedMachine = "down";
        this.scrollOffset = 0;
      }
      else if (this.midlet.gameState.selectedMachine == "down")
      {
        this.moveDirection = "right";
        this.midlet.gameState.selectedMachine = "mid";
        this.scrollOffset = 0;
      }

    }

    if (this.screenState == "levelselection") {
      // On the level list, the list band picks the highlighted level if it is unlocked, and the
      // arrow strips here span the full width.
      if ((x > 0) && (x < this.screenWidth) && (y > 50) && (y < 215))
      {
        if ((this.menuSlideY >= 43 + 40) && (this.menuSlideX >= 136) && (this.selectionReady))
        {
          if (this.selectedIndex == 0)
          {
            this.gameLoop.handleEvent(1);
            this.midlet.gameState.level = 1;
            this.midlet.display.setCurrent(this.midlet.gameState);
          }
          else if ((this.selectedIndex == 1) && (HighScores.unlockedLevel > 1))
          {
            this.gameLoop.handleEvent(1);
            this.midlet.gameState.level = 2;
            this.midlet.display.setCurrent(this.midlet.gameState);
          }
          else if ((this.selectedIndex == 2) && (HighScores.unlockedLevel > 2))
          {
            this.gameLoop.handleEvent(1);
            this.midlet.gameState.level = 3;
            this.midlet.display.setCurrent(this.midlet.gameState);
          }
          this.selectionReady = false;
          this.cursorHidden = false;
        }
      }
      else if ((x > 0) && (x < this.screenWidth) && (y > 0) && (y < 40))
      {
        if (this.logoItem != null)
          this.gameLoop.handleEvent(5);
      }
      else if ((x > 0) && (x < this.screenWidth) && (y > 220) && (y < 240))
      {
        if ((this.menuSlideY >= 40) && (this.menuSlideX >= 136) && (this.selectionReady))
        {
          this.selectedIndex -= 1;
          this.selectionReady = false;
          if (this.selectedIndex < 0)
          {
            this.selectedIndex = (this.levelItems.length - 1);

            this.slideDirection = "down";
          }
          else {
            this.slideDirection = "up";
          }
          this.cursorHidden = false;
        }
      }
      else if ((x > 0) && (x < this.screenWidth) && (y > 240) && (y < 267) && 
        (this.menuSlideY >= 40) && (this.menuSlideX >= 136) && (this.selectionReady))
      {
        this.selectedIndex += 1;
        this.selectionReady = false;
        if (this.selectedIndex > this.levelItems.length - 1)
        {
          this.selectedIndex = 0;
          this.slideDirection = "up";
        }
        else {
          this.slideDirection = "down";
        }
        this.cursorHidden = false;
      }
    }
    else if (this.screenState.equals("gametext"))
    {
      // On the story screen, the centre third skips the story or picks the machine, the same as
      // FIRE.
      if ((x > 80) && (x < 160) && (y > 50) && (y < 267))
      {
        if ((!this.textFinished) && (this.frameCount > 9))
        {
          this.textFinished = true;
          this.gameTextTimer = 200;
          this.scrollOffset = 0;
        }
        else if ((!this.midlet.gameState.machineChosen) && (this.textFinished))
        {
          if (this.midlet.gameState.selectedMachine == "up")
          {
            this.midlet.gameState.machineWidth = 58;
            this.midlet.gameState.machineHeight = 109;
            this.midlet.gameState.machineSpeed = 13;
          }
          else if (this.midlet.gameState.selectedMachine == "down")
          {
            this.midlet.gameState.machineWidth = 98;
            this.midlet.gameState.machineHeight = 150;
            this.midlet.gameState.machineSpeed = 15;
          }
          else if (this.midlet.gameState.selectedMachine == "mid")
          {
            this.midlet.gameState.machineWidth = 80;
            this.midlet.gameState.machineHeight = 97;
            this.midlet.gameState.machineSpeed = 13;
          }
          if (((HighScores.unlockedLevel == 3) && (this.midlet.gameState.selectedMachine == "mid")) || ((HighScores.unlockedLevel > 1) && (this.midlet.gameState.selectedMachine == "down")) || (this.midlet.gameState.selectedMachine == "up"))
          {
            this.midlet.gameState.tickCount = 0;
            this.midlet.gameState.ballServed = false;
            this.midlet.gameState.waitingToServe = true;
            this.midlet.gameState.machineChosen = true;
            this.midlet.gameState.power = 100;
            this.scrollOffset = 0;
            this.midlet.gameState.gameStarted = 1;
            if (this.midlet.gameState.gameFinished == 1) {
              this.midlet.gameState.gameFinished = 0;
            }
            this.popupOffset = -80;

            this.frameCount = 10;
            this.midlet.gameState.machine2Frame = 0;
            this.midlet.gameState.machine1Frame = 0;
            this.midlet.gameState.machine3Frame = 0;
            this.menuSlideY = 0;

            this.selectedIndex = 0;
            this.menuSlideX = 0;
            this.slideEnabled = true;
            this.cursorHidden = true;
            this.slideDirection = "down";
            this.gameLoop.handleEvent(1);
            this.screenState = "levelselection";
          }
        }
      }
      else if ((x > 0) && (x < this.screenWidth) && (y > 0) && (y < 40) && (this.logoItem != null))
      {
        this.gameLoop.handleEvent(5);
      }
    }
    // Submenu taps mirror its FIRE actions, and each one returns right away, so no later block
    // sees the changed state.
    if (this.screenState.equals("submenu"))
    {
      if ((x > 0) && (x < this.screenWidth) && (y > 50) && (y < 215))
      {
        if ((this.menuSlideY >= 40) && (this.menuSlideX >= 136) && (this.selectionReady))
        {
          if (this.selectedIndex == 0)
          {
            this.gameLoop.handleEvent(1);
            this.midlet.display.setCurrent(this.midlet.gameState);
            return;
          }
          if (this.selectedIndex == 1)
          {
            this.gameLoop.handleEvent(1);
            this.midlet.gameState.serveCount = 0;
            this.midlet.gameState.hitCount = 0;
            this.midlet.gameState.rallyCount = 0;
            this.midlet.gameState.resetMatch();
            this.midlet.gameState.gameFinished = 0;
            this.gameTextTimer = 0;
            this.textFinished = false;
            this.frameCount = 0;
            this.midlet.gameState.selectedMachine = "up";
            this.scrollOffset = -2;
            this.trollyOffset = -20;
            this.selectedIndex = 0;
            this.menuSlideX = 136;
            this.cursorHidden = false;

            this.screenState = "gametext";
            return;
          }

          if (this.selectedIndex == 2)
          {
            this.gameLoop.handleEvent(1);
            this.gameTextTimer = 0;
            this.textFinished = false;
            this.frameCount = 0;
            this.scrollOffset = -2;
            this.trollyOffset = -20;
            this.menuSlideX = 0;
            this.cursorHidden = true;
            this.menuSlideY = 0;
            this.slideDirection = "down";
            this.selectedIndex = 0;

            this.screenState = "menu";
            return;
          }
          if (this.selectedIndex == 3) {
            exitGame();
            return;
          }
        }
      }
      else if ((x > 0) && (x < this.screenWidth) && (y > 0) && (y < 40))
      {
        if (this.logoItem != null)
        {
          this.gameLoop.handleEvent(5);
          return;
        }
      }
      else if ((x > this.screenWidth / 2 - 30) && (x < this.screenWidth / 2 + 30) && (y > 220) && (y < 240))
      {
        if ((this.menuSlideY >= 40) && (this.menuSlideX >= 136) && (this.selectionReady))
        {
          this.selectionReady = false;
          this.cursorHidden = false;
          this.selectedIndex -= 1;
          if (this.selectedIndex < 0)
          {
            this.selectedIndex = (this.submenuItems.length - 1);

            this.slideDirection = "down";
            return;
          }
          this.slideDirection = "up";
          return;
        }
      }
      else if ((x > this.screenWidth / 2 - 30) && (x < this.screenWidth / 2 + 30) && (y > 240) && (y < 267) && 
        (this.menuSlideY >= 40) && (this.menuSlideX >= 136) && (this.selectionReady))
      {
        this.selectionReady = false;
        this.cursorHidden = false;
        this.selectedIndex += 1;
        if (this.selectedIndex > this.submenuItems.length - 1)
        {
          this.selectedIndex = 0;
          this.slideDirection = "up";
          return;
        }
        this.slideDirection = "down";
        return;
      }
    } else if (this.screenState == "gameover")
    {
      // A tap on most of the game-over screen does what FIRE does there, and also calls
      // handleEvent(1) when a level was won.
      if ((x > 0) && (x < this.screenWidth) && (y > 50) && (y < 267))
      {
        this.screenState = "";
        try
        {
          this.player.stop();
        }
        catch (Exception ex) {
          System.out.println("Exception in stopping intro sound " + ex);
        }
        if (this.midlet.gameState.opponentScore == 11) {
          this.midlet.gameState.resetMatch();
        }
        else if (this.midlet.gameState.playerScore == 11) {
          this.midlet.gameState.levelWon = true;
          this.midlet.gameState.level += 1;
          if (this.midlet.gameState.level <= 3) {
            this.gameLoop.handleEvent(1);
            if (HighScores.unlockedLevel < this.midlet.gameState.level) {
              HighScores.unlockedLevel = this.midlet.gameState.level;
            }
            HighScores.save();
            this.midlet.display.setCurrent(this.midlet.gameState);
          }
          else if (this.midlet.gameState.level > 3) {
            this.gameLoop.handleEvent(1);
            this.midlet.gameState.level = 3;
            this.midlet.gameState.resetMatch();
            this.screenState = "menu";
          }
        }
        this.menuSlideY = 0;
        this.selectedIndex = 0;
        this.midlet.gameState.resetRound();
        this.midlet.gameState.power = 100;
        this.midlet.gameState.levelWon = false;
        this.midlet.gameState.gameStarted = 1;
        this.midlet.gameState.gameFinished = 1;
        return;
      }
      if ((x > 0) && (x < this.screenWidth) && (y > 0) && (y < 40) && (this.logoItem != null))
      {
        this.gameLoop.handleEvent(5);
        return;
      }
    }
    else if ((this.screenState.equals("instruction")) || (this.screenState.equals("about")) || (this.screenState.equals("topscore")) || (this.screenState.equals("exit")))
    {
      // Info screens react here only to the logo strip; their back and confirm taps are handled by
      // the soft-key blocks above.
      System.out.println("xk: " + x + " yk: " + y);
      if ((x > 0) && (x < this.screenWidth) && (y > 0) && (y < 40) && (this.logoItem != null))
        this.gameLoop.handleEvent(5);
    }
  }

  public final void keyReleased(int keyCode)
  {
    switch (getGameAction(keyCode))
    {
    case UP:
      if ((this.screenState.equals("instruction")) || (this.screenState.equals("about")))
        return;
      break;
    case DOWN:
      if (!this.screenState.equals("instruction"))
        this.screenState.equals("about");
      break;
    }
  }

  /**
   * destroyApp(false) runs the midlet's cleanup first, because after notifyDestroyed the platform
   * treats the midlet as finished and does not call destroyApp itself.
   */
  private void exitGame()
  {
    this.midlet.destroyApp(false);
    this.midlet.notifyDestroyed();
  }

  // nearest-neighbour scaling of an image to the given size
  public static Image scaleImage(Image image, int newWidth, int newHeight)
  {
    // Reads the whole source as ARGB ints, one per pixel in row order, so memory grows with width
    // times height.
    int[] sourcePixels = new int[image.getWidth() * image.getHeight()];
    image.getRGB(sourcePixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());

    int sourceWidth = image.getWidth();

    int sourceHeight = image.getHeight();

    int[] scaledPixels = new int[newWidth * newHeight];

    // Each target pixel takes the source pixel at row * sourceHeight / newHeight and column *
    // sourceWidth / newWidth, rounded down. Scaling 300x60 to 240x40, target row 39 reads source
    // row 58 and column 239 reads column 298; at equal sizes every pixel maps to itself.
    for (int row = 0; row < newHeight; row++) {
      int sourceRow = row * sourceHeight / newHeight;
      for (int column = 0; column < newWidth; column++)
      {
        scaledPixels[(newWidth * row + column)] = sourcePixels[(sourceWidth * sourceRow + column * sourceWidth / newWidth)];
      }
    }

    // processAlpha set to true keeps the source transparency in the new image.
    return Image.createRGBImage(scaledPixels, newWidth, newHeight, true);
  }
}
