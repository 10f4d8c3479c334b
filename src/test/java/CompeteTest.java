/*
 * Tests that drive the midlet through Emulator to a lost match, then check the compete offer, the
 * entry that goes into HighScores and to the score server, and the world table, both with the
 * server running and with nothing listening. One Python score server is started on a free port for
 * the whole class and killed after it, and the emulator is stopped after each test. table reads
 * the server's whole answer, and send posts an entry the way CompeteScreen does.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The compete offer after a lost match, the player's entry and the world table, against the score
 * server stand-in in stubs/, started here on a free port of this machine.
 */
public class CompeteTest
{
  private static Process server;
  private static String url;

  @BeforeClass
  public static void startServer() throws Exception
  {
    // Binding port 0 makes the system pick a free port; the socket is closed so that the server
    // process can bind that port.
    ServerSocket socket = new ServerSocket(0);
    int port = socket.getLocalPort();
    socket.close();
    server = new ProcessBuilder("python3", "stubs/score_server.py", String.valueOf(port)).inheritIO().start();
    url = "http://localhost:" + port + "/scores";
    // No test starts before a GET gets an answer, and any exception counts as not ready yet.
    Emulator.waitFor(() -> {
      try
      {
        return table() != null;
      }
      catch (Exception ex)
      {
        return false;
      }
    });
  }

  @AfterClass
  public static void stopServer()
  {
    server.destroy();
  }

  @After
  public void stop()
  {
    Emulator.stop();
  }

  private static String table() throws Exception
  {
    // The "\\A" delimiter matches only at the start of the input, so next() returns the whole
    // body; an empty body has no token, which gives "".
    Scanner text = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
    String table = text.hasNext() ? text.next() : "";
    text.close();
    return table;
  }

  private static void send(String entry) throws Exception
  {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setDoOutput(true);
    OutputStream out = connection.getOutputStream();
    out.write(entry.getBytes("UTF-8"));
    out.close();
    assertEquals(200, connection.getResponseCode());
  }

  /** The menu, a match, and a loss by 4:11 with hits returns: the result screen left by fire. */
  private static WeaponsOfMassConstruction__S_240X320_TS loseWith(int hits, String serverUrl) throws Exception
  {
    // This app property line sets Score-Server-URL, which both CompeteScreen and HallOfFameScreen
    // read.
    WeaponsOfMassConstruction__S_240X320_TS midlet = Emulator.toMenuWith("Score-Server-URL: " + serverUrl + "\n");
    GameState game = Emulator.toMatch();
    // CompeteScreen reads hitCount as the score when it is built, so this value becomes the
    // entry's score.
    game.hitCount = hits;
    Emulator.lastPoint(4, 10);
    // Fire leaves the result screen; because matchLost is set, GameState.run then moves the canvas
    // on to "wannacompete".
    Emulator.key(Emulator.FIRE);
    return midlet;
  }

  private static String listed(Form form, int index)
  {
    return ((StringItem) form.get(index)).getText();
  }

  @Test
  public void aLostMatchIsResetAndOffersToCompete() throws Exception
  {
    WeaponsOfMassConstruction__S_240X320_TS midlet = loseWith(7, url);
    Emulator.waitForScreen("wannacompete");
    // By the time the offer shows, the lost match has been reset.
    assertEquals(0, midlet.gameState.opponentScore);
    Emulator.tap(200, 300);
    Emulator.waitForMenu("menu");
    assertEquals("Qayta o'ynash", ((String[]) Emulator.hidden(GameCanvas.class, midlet.canvas, "mainMenuItems"))[0]);
  }

  @Test
  public void theEntryGoesToTheRecordsAndTheServerThenTheWorldTableListsIt() throws Exception
  {
    // Seeded entries: the 3 and the 9 should come out with 7 Ali between them in the server's
    // best-first table.
    send("3 Bob");
    send("9 Zed");
    WeaponsOfMassConstruction__S_240X320_TS midlet = loseWith(7, url);
    Emulator.waitForScreen("wannacompete");
    Emulator.tap(40, 300);
    Emulator.waitFor(() -> midlet.display.getCurrent() == midlet.competeScreen);
    midlet.competeScreen.nameField.setString("Ali");
    Emulator.display().commandAction(midlet.competeScreen.okCommand, midlet.competeScreen);
    Emulator.waitForScreen("HOF");
    // The new entry, written into the last slot, is sorted to the top.
    assertEquals("Ali", HighScores.names[0]);
    assertEquals(7, HighScores.scores[0]);
    assertTrue(table().contains("9 Zed\n7 Ali\n"));
    Emulator.key(Emulator.LEFT_SOFT);
    // Three or more rows means HallOfFameScreen's thread has listed the Zed, Ali and Bob lines.
    Emulator.waitFor(() -> midlet.display.getCurrent() == midlet.hallOfFameScreen && midlet.hallOfFameScreen.size() >= 3);
    assertTrue(listed(midlet.hallOfFameScreen, 0).startsWith("Zed: 9"));
    assertTrue(listed(midlet.hallOfFameScreen, 1).startsWith("Ali: 7"));
    Emulator.display().commandAction(midlet.hallOfFameScreen.backCommand, midlet.hallOfFameScreen);
    Emulator.waitForMenu("menu");
  }

  @Test
  public void withTheServerStoppedBothScreensSaySo() throws Exception
  {
    // The port is freed right away, so nothing listens on it and both screens fail to connect.
    ServerSocket socket = new ServerSocket(0);
    String closed = "http://localhost:" + socket.getLocalPort() + "/scores";
    socket.close();
    WeaponsOfMassConstruction__S_240X320_TS midlet = loseWith(5, closed);
    Emulator.waitForScreen("wannacompete");
    Emulator.key(Emulator.LEFT_SOFT);
    Emulator.waitFor(() -> midlet.display.getCurrent() == midlet.competeScreen);
    Emulator.display().commandAction(midlet.competeScreen.okCommand, midlet.competeScreen);
    Emulator.waitFor(() -> midlet.display.getCurrent() instanceof Alert);
    assertTrue(((Alert) midlet.display.getCurrent()).getString().startsWith("Score server: "));
    // The records were saved even though the send failed, because commandAction saves before it
    // starts the sending thread.
    assertEquals(5, HighScores.scores[0]);
    Emulator.display().commandAction(Alert.DISMISS_COMMAND, midlet.display.getCurrent());
    Emulator.waitForScreen("HOF");
    Emulator.tap(40, 300);
    // Exactly one item means the list holds only the error line.
    Emulator.waitFor(() -> midlet.display.getCurrent() == midlet.hallOfFameScreen && midlet.hallOfFameScreen.size() == 1);
    assertTrue(listed(midlet.hallOfFameScreen, 0).startsWith("Score server: "));
  }
}
