/*
 * Plays the match through the emulator as a user would: in from the main menu through the story,
 * the machine choice and level selection, then play, the result at 11, the next level, the pause
 * submenu and the end of the game. Emulator.toMatch takes the "up" machine at level 1. lastPoint
 * sets a score and drops the ball so that the deciding point lands on the next tick. The private
 * helper leaves a running match by the Menu label and checks that the main menu then offers to go
 * on with it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * The match: the way in from the menu, play, its end at 11, the next level, the pause and the
 * game's end, by keys and taps.
 */
public class MatchTest
{
  @After
  public void stop()
  {
    Emulator.stop();
  }

  /** From the match: "Menu", then "Bosh Menu"; the main menu offers to go on with the match. */
  private static void toTheMainMenuByTheMenuLabel(WeaponsOfMassConstruction__S_240X320_TS midlet)
  {
    // The tap on the Menu label opens the submenu. Bosh Menu is its third row, two down from the
    // first.
    Emulator.tap(220, 310);
    Emulator.waitForMenu("submenu");
    Emulator.move(Emulator.DOWN, 2);
    Emulator.key(Emulator.FIRE);
    Emulator.waitForMenu("menu");
    // mainMenuItems is private, so it is read by reflection. Its first row changes to Davom etish
    // while a match can be resumed.
    assertEquals("Davom etish", ((String[]) Emulator.hidden(GameCanvas.class, midlet.canvas, "mainMenuItems"))[0]);
  }

  @Test
  public void startLeadsThroughTheStoryAndTheChoiceToAMatchFromZero()
  {
    WeaponsOfMassConstruction__S_240X320_TS midlet = Emulator.toMenu();
    Emulator.key(Emulator.FIRE);
    Emulator.waitForScreen("gametext");
    // The first tap leaves the story. A tap at x 200 selects "down", which fire leaves unchosen on
    // a fresh phone, and LEFT returns to "up".
    Emulator.tap(120, 150);
    Emulator.settle();
    Emulator.tap(200, 150);
    assertEquals("down", midlet.gameState.selectedMachine);
    Emulator.key(Emulator.FIRE);
    assertFalse(midlet.gameState.machineChosen);
    Emulator.key(Emulator.LEFT);
    assertEquals("up", midlet.gameState.selectedMachine);
    Emulator.key(Emulator.FIRE);
    Emulator.waitForMenu("levelselection");
    // Fire on the first level row starts the match at level 1, 0 to 0, with the width of 58 and
    // the player to serve.
    Emulator.key(Emulator.FIRE);
    Emulator.waitFor(() -> midlet.display.getCurrent() == midlet.gameState);
    GameState game = midlet.gameState;
    assertEquals(1, game.level);
    assertEquals(0, game.playerScore + game.opponentScore);
    assertEquals(58, game.machineWidth);
    assertTrue(game.waitingToServe);
  }

  @Test
  public void machinesMoveServeAndReturnTheBallUntilAPoint()
  {
    Emulator.toMenu();
    GameState game = Emulator.toMatch();
    // A tap serves as fire does. The test then waits for the ball to cross the net and for
    // rallyCount to reach 2, at which point hitCount is 1.
    Emulator.tap(100, 150);
    assertTrue(game.ballServed);
    Emulator.waitFor(() -> game.ballX > GameState.NET_X);
    Emulator.waitFor(() -> game.rallyCount >= 2);
    assertEquals(1, game.hitCount);
    // The press and the release are sent 400 ms apart so that the key is held. LEFT brings playerX
    // to 29 and RIGHT then brings it to 91.
    Emulator.display().keyPressed(Emulator.LEFT);
    Emulator.pause(400);
    Emulator.display().keyReleased(Emulator.LEFT);
    Emulator.settle();
    assertEquals(29, game.playerX);
    Emulator.display().keyPressed(Emulator.RIGHT);
    Emulator.pause(400);
    Emulator.display().keyReleased(Emulator.RIGHT);
    Emulator.settle();
    assertEquals(91, game.playerX);
    // Left alone, the rally has to end in a point within 90 seconds, after which the ball waits to
    // be served.
    Emulator.waitFor(() -> game.playerScore + game.opponentScore == 1, 90);
    assertFalse(game.ballServed);
  }

  @Test
  public void elevenPointsShowTheResultWithTheFinalScore()
  {
    WeaponsOfMassConstruction__S_240X320_TS midlet = Emulator.toMenu();
    GameState game = Emulator.toMatch();
    // From 4 to 10 the opponent takes the match. The checks sample the painted result screen at
    // the top and in the middle.
    Emulator.lastPoint(4, 10);
    assertEquals(4, game.playerScore);
    assertEquals(11, game.opponentScore);
    assertTrue(Emulator.shows(0xFFFF00, 100, 4, 140, 22));
    assertTrue(Emulator.shows(0x000000, 60, 96, 180, 168));
  }

  @Test
  public void aWinAtLevelOneStartsLevelTwoFromZeroWithTheSameMachine()
  {
    WeaponsOfMassConstruction__S_240X320_TS midlet = Emulator.toMenu();
    GameState game = Emulator.toMatch();
    // Fire on the result of a level 1 win goes straight to level 2, 0 to 0, with the same machine
    // and the player to serve.
    Emulator.lastPoint(10, 0);
    Emulator.key(Emulator.FIRE);
    Emulator.waitFor(() -> midlet.display.getCurrent() == game);
    assertEquals(2, game.level);
    assertEquals(0, game.playerScore + game.opponentScore);
    assertEquals("up", game.selectedMachine);
    assertTrue(game.waitingToServe);
    // Setting the unlock back to 1 and reloading shows that the 2 was stored in the records and
    // not only held in memory.
    HighScores.unlockedLevel = 1;
    HighScores.load();
    assertEquals(2, HighScores.unlockedLevel);
    toTheMainMenuByTheMenuLabel(midlet);
  }

  @Test
  public void aPauseKeyOrTheMenuLabelOpensTheSubmenuAndTheMatchResumesAtItsScore()
  {
    WeaponsOfMassConstruction__S_240X320_TS midlet = Emulator.toMenu();
    GameState game = Emulator.toMatch();
    // A score of 3 to 2 set by hand tells a resumed match apart from a fresh one.
    game.playerScore = 3;
    game.opponentScore = 2;
    // Right soft opens the submenu on row 0, and fire there resumes the match.
    Emulator.key(Emulator.RIGHT_SOFT);
    Emulator.waitForMenu("submenu");
    assertEquals(0, midlet.canvas.selectedIndex);
    Emulator.key(Emulator.FIRE);
    Emulator.waitFor(() -> midlet.display.getCurrent() == game);
    toTheMainMenuByTheMenuLabel(midlet);
    // Fire on the first main menu row returns to the same GameState with its score kept.
    Emulator.key(Emulator.FIRE);
    Emulator.waitFor(() -> midlet.display.getCurrent() == game);
    assertEquals(3, game.playerScore);
    assertEquals(2, game.opponentScore);
  }

  @Test
  public void yangiOyinStartsANewGameWithANewChoiceFromZero()
  {
    WeaponsOfMassConstruction__S_240X320_TS midlet = Emulator.toMenu();
    GameState game = Emulator.toMatch();
    game.playerScore = 3;
    // The second submenu row leads through the story and the choice again, and the new match
    // starts from 0 to 0.
    Emulator.tap(220, 310);
    Emulator.waitForMenu("submenu");
    Emulator.move(Emulator.DOWN, 1);
    Emulator.key(Emulator.FIRE);
    Emulator.chooseMachine();
    Emulator.key(Emulator.FIRE);
    Emulator.waitFor(() -> midlet.display.getCurrent() == game);
    assertEquals(0, game.playerScore + game.opponentScore);
  }

  @Test
  public void winningLevelThreeEndsTheGameAtTheMenuToPlayAgain()
  {
    WeaponsOfMassConstruction__S_240X320_TS midlet = Emulator.toMenu();
    GameState game = Emulator.toMatch();
    // The level is set to 3 before the last point so that the win ends the game.
    game.level = 3;
    Emulator.lastPoint(10, 0);
    // A tap on the result goes to the main menu. Its first row reads Qayta o'ynash and the score
    // is cleared, and fire there leads back to the story and the choice.
    Emulator.tap(120, 150);
    Emulator.waitForMenu("menu");
    assertEquals("Qayta o'ynash", ((String[]) Emulator.hidden(GameCanvas.class, midlet.canvas, "mainMenuItems"))[0]);
    assertEquals(0, game.playerScore);
    Emulator.key(Emulator.FIRE);
    Emulator.chooseMachine();
    assertSame(midlet.canvas, midlet.display.getCurrent());
  }
}
