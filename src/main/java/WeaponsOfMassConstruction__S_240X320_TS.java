import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The start: the MIDlet the phone's application manager loads. startApp shows the splash on the
 * canvas's loading screen, loads the records, and creates gameState before the canvas, because
 * the first loading paint starts gameState's thread.
 */
public final class WeaponsOfMassConstruction__S_240X320_TS extends MIDlet
{
  Display display;
  GameCanvas canvas;
  GameState gameState;
  Image splashImage;
  HallOfFameScreen hallOfFameScreen;
  CompeteScreen competeScreen;

  public final void startApp()
  {
    // The application manager calls startApp again after pauseApp; the game is then already set up.
    if (this.canvas != null)
    {
      return;
    }
    this.display = Display.getDisplay(this);
    try
    {
      this.splashImage = Image.createImage("/splash.png");
    }
    catch (Exception ex)
    {
      System.out.println("Exception caught " + ex);
    }
    HighScores.load();
    this.gameState = new GameState(this);
    this.canvas = new GameCanvas(this);
    this.canvas.setFullScreenMode(true);
    this.display.setCurrent(this.canvas);
  }

  public final void pauseApp()
  {
  }

  /**
   * Drops the match and the canvas. The frame thread of gameLoop and gameState's thread run only
   * while the midlet holds them, so both end.
   */
  public final void destroyApp(boolean unconditional)
  {
    this.gameState = null;
    this.canvas = null;
  }

  /**
   * Shows the canvas's main menu with the cursor in place, as the canvas's own back key does.
   */
  final void showMenu()
  {
    this.canvas.screenState = "menu";
    this.canvas.menuSlideX = 136;
    this.canvas.slideEnabled = false;
    this.canvas.cursorHidden = false;
    this.canvas.frameCount = 10;
    this.canvas.slideDirection = "down";
    this.display.setCurrent(this.canvas);
  }
}
