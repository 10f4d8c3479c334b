import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

/**
 * The canvas's frame thread. It repaints the canvas every FRAME_TIME ms, which drives every
 * animation the canvas counts in paint. It gives the canvas's logoItem the logo image and answers
 * the events the canvas hands it: 1 after every accepted tap, 5 for a tap on the logo strip.
 */
public class GameLoop extends Thread
{
  static final int FRAME_TIME = 50;
  private GameCanvas canvas;
  private WeaponsOfMassConstruction__S_240X320_TS midlet;

  GameLoop(GameCanvas canvas, WeaponsOfMassConstruction__S_240X320_TS midlet)
  {
    this.canvas = canvas;
    this.midlet = midlet;
    try
    {
      canvas.logoItem.setImage(Image.createImage("/logo.png"));
    }
    catch (Exception ex)
    {
      System.out.println("Exception caught " + ex);
    }
  }

  /**
   * Runs until the midlet drops its match in destroyApp.
   */
  public final void run()
  {
    while (this.midlet.gameState != null)
    {
      this.canvas.repaint();
      try
      {
        Thread.sleep(FRAME_TIME);
      }
      catch (InterruptedException ex)
      {
        return;
      }
    }
  }

  /**
   * Event 1 is a short click tone while sound is on. Event 5 asks the phone to open the site the
   * about text names. Failures, such as a phone without a sound device, are only logged.
   */
  void handleEvent(int event)
  {
    try
    {
      if ((event == 1) && (GameState.soundEnabled))
        Manager.playTone(84, 40, 100);
      else if (event == 5)
        this.midlet.platformRequest("http://www.gamestudio.example");
    }
    catch (Exception ex)
    {
      System.out.println("Exception in handleEvent " + ex);
    }
  }
}
