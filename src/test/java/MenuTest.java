/*
 * Checks the start-up screens and the main menu through the emulator. It covers the splash with
 * its loading bar, the intro, the cursor moved by keys and by taps, the text screens and their
 * ways back, the two ways to exit, and the logo strip. Pixel checks read the device display image
 * on the event thread. Private fields of GameCanvas are read by reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/**
 * Start, the main menu and its text screens, exit, and the logo strip, by keys and taps.
 */
public class MenuTest
{
  @After
  public void stop()
  {
    Emulator.stop();
  }

  @Test
  public void startShowsSplashAndLoadingBarThenTheIntroThenTheMenu()
  {
    // start is used instead of toMenu so that the loading screen can be sampled 600 ms in, at its
    // centre and at two points on the bar's row.
    WeaponsOfMassConstruction__S_240X320_TS midlet = Emulator.start();
    Emulator.pause(600);
    assertEquals("loading", midlet.canvas.screenState);
    assertEquals(0xE0A000, Emulator.pixel(120, 160));
    assertEquals(0x0000FF, Emulator.pixel(71, 301));
    assertEquals(0xFFFFFF, Emulator.pixel(168, 301));
    Emulator.waitFor(() -> "intro".equals(midlet.canvas.screenState));
    Emulator.settle();
    // Once the intro shows, the splash image has been released and the centre shows the intro's
    // colour.
    assertNull(midlet.splashImage);
    assertEquals(0x304060, Emulator.pixel(120, 160));
    Emulator.key(Emulator.FIRE);
    Emulator.waitForMenu("menu");
  }

  @Test
  public void menuRowsMoveByKeysAndArrowBandsAndWrapBothWays()
  {
    WeaponsOfMassConstruction__S_240X320_TS midlet = Emulator.toMenu();
    // Each pair is a move and the row it must reach. Negative values are key codes, and the others
    // are the y of a tap at x 120. Traced: 0, DOWN to 1, tap at 250 to 2, tap at 230 back to 1, UP
    // to 0, UP wraps to 5, tap at 250 wraps to 0.
    int[][] moves = { { Emulator.DOWN, 1 }, { 250, 2 }, { 230, 1 }, { Emulator.UP, 0 }, { Emulator.UP, 5 }, { 250, 0 } };
    for (int[] move : moves)
    {
      if (move[0] < 0)
        Emulator.key(move[0]);
      else
        Emulator.tap(120, move[0]);
      assertEquals(move[1], midlet.canvas.selectedIndex);
      // Waiting for the cursor to rest keeps the next move from arriving in the middle of a slide.
      Emulator.waitForMenu("menu");
    }
  }

  @Test
  public void controlsAndAboutGoBackToTheMenu()
  {
    WeaponsOfMassConstruction__S_240X320_TS midlet = Emulator.toMenu();
    Emulator.move(Emulator.DOWN, 1);
    Emulator.key(Emulator.FIRE);
    // Row 1 opens the instruction screen, and right soft goes back.
    Emulator.waitForScreen("instruction");
    Emulator.key(Emulator.RIGHT_SOFT);
    Emulator.waitForMenu("menu");
    // Three down from row 1 is row 4, which a tap at y 100 opens. The about text scrolls on its
    // own, so scrollOffset falls within 300 ms.
    Emulator.move(Emulator.DOWN, 3);
    Emulator.tap(120, 100);
    Emulator.waitForScreen("about");
    int scrolled = (Integer) Emulator.hidden(GameCanvas.class, midlet.canvas, "scrollOffset");
    Emulator.pause(300);
    assertTrue((Integer) Emulator.hidden(GameCanvas.class, midlet.canvas, "scrollOffset") < scrolled);
    // The about screen is left by a tap at 200,300, by '#' and by fire. After the last one the
    // cursor rests with menuSlideY at 83.
    Emulator.tap(200, 300);
    Emulator.waitForMenu("menu");
    Emulator.key(Emulator.FIRE);
    Emulator.waitForScreen("about");
    Emulator.key('#');
    Emulator.waitForMenu("menu");
    Emulator.key(Emulator.FIRE);
    Emulator.waitForScreen("about");
    Emulator.key(Emulator.FIRE);
    Emulator.waitForMenu("menu");
    assertEquals(83, midlet.canvas.menuSlideY);
  }

  @Test
  public void chiqishByKeyExits()
  {
    WeaponsOfMassConstruction__S_240X320_TS midlet = Emulator.toMenu();
    // UP from row 0 wraps to the exit row. Fire there ends the midlet without asking, and
    // gameState is null afterwards.
    Emulator.move(Emulator.UP, 1);
    Emulator.key(Emulator.FIRE);
    Emulator.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    assertNull(midlet.gameState);
  }

  @Test
  public void chiqishByTapAsksFirst()
  {
    // A tap on the exit row asks first. A tap at 200,300 returns to the menu, and a tap at 40,300
    // ends the midlet.
    WeaponsOfMassConstruction__S_240X320_TS midlet = Emulator.toMenu();
    Emulator.move(Emulator.UP, 1);
    Emulator.tap(120, 100);
    Emulator.waitForScreen("exit");
    Emulator.tap(200, 300);
    Emulator.waitForMenu("menu");
    Emulator.tap(120, 100);
    Emulator.waitForScreen("exit");
    Emulator.tap(40, 300);
    Emulator.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
  }

  @Test
  public void theLogoShowsAndTapsReachTheFrameLoop()
  {
    final WeaponsOfMassConstruction__S_240X320_TS midlet = Emulator.toMenu();
    assertEquals(0xFFC000, Emulator.pixel(120, 20));
    final List<Integer> events = new Vector<Integer>();
    // The subclass records each event code before passing it on, so the test sees what the taps
    // deliver to the frame loop.
    midlet.canvas.gameLoop = new GameLoop(midlet.canvas, midlet)
    {
      void handleEvent(int event)
      {
        events.add(event);
        super.handleEvent(event);
      }
    };
    final List<String> messages = new Vector<String>();
    // The listener catches the emulator's messages. A tap on the logo strip must produce one with
    // the expected text.
    Message.addListener((level, title, text, throwable) -> messages.add(text));
    Emulator.tap(120, 20);
    Emulator.waitFor(() -> messages.toString().contains("http://www.gamestudio.example"));
    Emulator.tap(120, 100);
    Emulator.waitForScreen("gametext");
    // The two taps reach the loop as events 5 and 1, and the logo is still drawn afterwards.
    assertEquals("[5, 1]", events.toString());
    assertEquals(0xFFC000, Emulator.pixel(120, 20));
  }
}
