import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

/**
 * Test helper: starts the midlet in this JVM as the emulator starts it, on the large 240x320 touch
 * device, and drives it by keys and taps as a user would.
 */
final class Emulator
{
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

  static WeaponsOfMassConstruction__S_240X320_TS midlet;

  /**
   * Starts a fresh midlet with the game's static state as a new phone has it. Extra emulator
   * arguments, such as "--rms", "file", come first; the records are kept in memory otherwise.
   */
  static WeaponsOfMassConstruction__S_240X320_TS start(String... extra)
  {
    GameState.soundEnabled = true;
    HighScores.unlockedLevel = 1;
    HighScores.names = new String[] { "---", "---", "---", "---", "---", "---" };
    HighScores.scores = new int[6];
    String[] args = new String[extra.length + 5];
    System.arraycopy(extra, 0, args, 0, extra.length);
    System.arraycopy(new String[] { "--device", "org/microemu/device/large/device.xml", "--appclassloader", "system",
      "WeaponsOfMassConstruction__S_240X320_TS" }, 0, args, extra.length, 5);
    Headless.main(args);
    waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof WeaponsOfMassConstruction__S_240X320_TS
      && ((WeaponsOfMassConstruction__S_240X320_TS) MIDletBridge.getCurrentMIDlet()).canvas != null);
    midlet = (WeaponsOfMassConstruction__S_240X320_TS) MIDletBridge.getCurrentMIDlet();
    return midlet;
  }

  /** toMenu with the given manifest settings, as a JAD beside the class would give them. */
  static WeaponsOfMassConstruction__S_240X320_TS toMenuWith(String settings) throws Exception
  {
    File jad = File.createTempFile("wmc", ".jad");
    jad.deleteOnExit();
    FileWriter out = new FileWriter(jad);
    out.write(settings);
    out.close();
    return toMenu("--propertiesjad", jad.getPath());
  }

  /** Starts the midlet and leaves the intro by fire: the main menu, settled. */
  static WeaponsOfMassConstruction__S_240X320_TS toMenu(String... extra)
  {
    start(extra);
    waitFor(() -> "intro".equals(midlet.canvas.screenState));
    key(FIRE);
    waitForMenu("menu");
    return midlet;
  }

  /** From the settled main menu: Start, then the choice of "up" and "Yo'l 1": the match. */
  static GameState toMatch()
  {
    key(FIRE);
    chooseMachine();
    key(FIRE);
    waitFor(() -> midlet.display.getCurrent() == midlet.gameState);
    return midlet.gameState;
  }

  /** From the story: fire skips it, fire picks the machine shown, and level selection settles. */
  static void chooseMachine()
  {
    waitForScreen("gametext");
    key(FIRE);
    settle();
    key(FIRE);
    waitForMenu("levelselection");
  }

  /** Presses keyCode times times on the menu screen shown, each time until the cursor rests. */
  static void move(int keyCode, int times)
  {
    String state = midlet.canvas.screenState;
    for (int m = 0; m < times; m++)
    {
      key(keyCode);
      waitForMenu(state);
    }
  }

  /**
   * Plays the match's last point from the given score, one side at 10: the ball lands on the other
   * side, and the result screen opens with its text.
   */
  static void lastPoint(int playerScore, int opponentScore)
  {
    midlet.gameState.playerScore = playerScore;
    midlet.gameState.opponentScore = opponentScore;
    dropBall((playerScore == 10) ? 200 : 30);
    waitFor(() -> midlet.display.getCurrent() == midlet.canvas && "gameover".equals(midlet.canvas.screenState)
      && midlet.canvas.frameCount >= 20);
    settle();
  }

  /** Puts the ball just above the floor at x, falling, so that it lands on the next tick. */
  static void dropBall(int x)
  {
    GameState game = midlet.gameState;
    synchronized (game)
    {
      game.ballServed = true;
      game.waitingToServe = false;
      game.ballX = x;
      game.ballY = GameState.FLOOR - GameState.BALL - 2;
      game.ballDX = 0;
      game.ballDY = 4;
    }
  }

  static void stop()
  {
    if (midlet != null)
      midlet.destroyApp(true);
    midlet = null;
  }

  static DisplayAccess display()
  {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  /** The release goes to the display the press went to: the press may end the midlet. */
  static void key(int keyCode)
  {
    DisplayAccess display = display();
    display.keyPressed(keyCode);
    display.keyReleased(keyCode);
    settle();
  }

  static void tap(int x, int y)
  {
    DisplayAccess display = display();
    display.pointerPressed(x, y);
    display.pointerReleased(x, y);
    settle();
  }

  /**
   * The colours, as 0xRRGGBB, that the phone's screen shows in the rectangle at x0, y0, read on
   * the event thread between two paints, so never from a half-painted frame.
   */
  static int[] screen(int x0, int y0, int width, int height)
  {
    int[] rgb = new int[width * height];
    CountDownLatch read = new CountDownLatch(1);
    midlet.display.callSerially(() -> {
      DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(rgb, 0, width, x0, y0, width, height);
      read.countDown();
    });
    waitFor(() -> read.getCount() == 0);
    for (int m = 0; m < rgb.length; m++)
      rgb[m] &= 0xFFFFFF;
    return rgb;
  }

  static int pixel(int x, int y)
  {
    return screen(x, y, 1, 1)[0];
  }

  /** Whether the screen shows colour anywhere in the rectangle from x0, y0 to x1, y1. */
  static boolean shows(int colour, int x0, int y0, int x1, int y1)
  {
    for (int rgb : screen(x0, y0, x1 - x0, y1 - y0))
      if (rgb == colour)
        return true;
    return false;
  }

  /** A field the class keeps to itself, read as the screen shows it. */
  static Object hidden(Class<?> type, Object target, String name)
  {
    try
    {
      Field field = type.getDeclaredField(name);
      field.setAccessible(true);
      return field.get(target);
    }
    catch (ReflectiveOperationException ex)
    {
      throw new RuntimeException(ex);
    }
  }

  /** Lets the event thread deliver what was sent, and the screen repaint. */
  static void settle()
  {
    pause(150);
  }

  static void pause(long millis)
  {
    try
    {
      Thread.sleep(millis);
    }
    catch (InterruptedException ex)
    {
      throw new RuntimeException(ex);
    }
  }

  static void waitFor(BooleanSupplier condition)
  {
    waitFor(condition, 20);
  }

  static void waitFor(BooleanSupplier condition, int seconds)
  {
    long end = System.currentTimeMillis() + seconds * 1000L;
    while (!condition.getAsBoolean())
    {
      if (System.currentTimeMillis() > end)
        throw new AssertionError(new StringBuffer("timed out on ").append(midlet.display.getCurrent()).append(" in ")
          .append(midlet.canvas.screenState).append(" at row ").append(midlet.canvas.selectedIndex).toString());
      pause(20);
    }
  }

  /** Waits for the canvas to show the menu screen state and its cursor to slide in and come to rest. */
  static void waitForMenu(String state)
  {
    int[] last = { -1 };
    waitFor(() -> {
      GameCanvas canvas = midlet.canvas;
      boolean resting = canvas.menuSlideY == last[0];
      last[0] = canvas.menuSlideY;
      pause(120);
      return resting && midlet.display.getCurrent() == canvas && state.equals(canvas.screenState) && canvas.menuSlideX >= 136
        && (Boolean) hidden(GameCanvas.class, canvas, "selectionReady");
    });
  }

  /** Waits for the canvas to show the text screen state with its popup opened. */
  static void waitForScreen(String state)
  {
    waitFor(() -> midlet.display.getCurrent() == midlet.canvas && state.equals(midlet.canvas.screenState) && midlet.canvas.frameCount > 9);
    pause(150);
  }
}
