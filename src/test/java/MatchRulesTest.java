/*
 * Checks the match rules by calling GameState.step directly, once per tick, while the main menu is
 * displayed, so the match's own thread does not step the state too. Before each test the machine's
 * size and speed are set by hand and resetRound puts the round at its start. Each test then places
 * the ball with Emulator.dropBall or through its fields, steps, and asserts scores, serves,
 * bounces, the opponent's position or a return's speed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules the match rests on, stepped one tick at a time while the menu is shown, so that the
 * match's own thread leaves it alone. The player has "up", as the canvas sets it at the choice.
 */
public class MatchRulesTest
{
  private WeaponsOfMassConstruction__S_240X320_TS midlet;
  private GameState game;

  @Before
  public void ready()
  {
    this.midlet = Emulator.toMenu();
    this.game = this.midlet.gameState;
    // The canvas sets these values at the machine choice, which these tests skip, so they are set
    // here to the values of "up".
    this.game.machineWidth = 58;
    this.game.machineHeight = 109;
    this.game.machineSpeed = 13;
    this.game.resetRound();
  }

  @After
  public void stop()
  {
    Emulator.stop();
  }

  private void steps(int ticks)
  {
    for (int m = 0; m < ticks; m++)
      this.game.step();
  }

  @Test
  public void aBallThatLandsScoresForTheOtherSideAndTheNetAndWallsTurnItBack()
  {
    // A ball landing at x 200, on the opponent's side, gives the player the point and ends the
    // serve. Landing at x 30 scores for the opponent.
    Emulator.dropBall(200);
    steps(1);
    assertEquals(1, this.game.playerScore);
    assertFalse(this.game.ballServed);
    Emulator.dropBall(30);
    steps(1);
    assertEquals(1, this.game.opponentScore);
    // The ball starts just left of the net, at y 240 and moving right by 3. The net turns it to -3
    // and keeps it on the player's side, and at x 1 the left wall turns it to +3.
    Emulator.dropBall(GameState.NET_X - GameState.BALL / 2 - 2);
    this.game.ballY = 240;
    this.game.ballDX = 3;
    steps(1);
    assertTrue(this.game.ballX < GameState.NET_X);
    assertEquals(-3, this.game.ballDX);
    this.game.ballX = 1;
    steps(1);
    assertEquals(3, this.game.ballDX);
  }

  @Test
  public void theMatchEndsAtElevenAndTheCanvasShowsTheResult()
  {
    // At 10 all, the opponent's eleventh point ends the match in the same tick. The canvas
    // switches to gameover with popupOffset at -80 and frameCount at 0.
    this.game.playerScore = 10;
    this.game.opponentScore = 10;
    Emulator.dropBall(30);
    steps(1);
    assertEquals(11, this.game.opponentScore);
    assertEquals("gameover", this.midlet.canvas.screenState);
    assertEquals(-80, this.midlet.canvas.popupOffset);
    assertEquals(0, this.midlet.canvas.frameCount);
    // After the end, a landing on the opponent's side adds nothing, so the player stays at 10.
    Emulator.dropBall(200);
    steps(1);
    assertEquals(10, this.game.playerScore);
  }

  @Test
  public void servesAlternateTheOpponentServesByItselfAndThePlayerOnFire()
  {
    // After 40 idle ticks the player still has to serve. The ball rests on the player's machine,
    // at FLOOR minus the height 109 minus BALL.
    steps(40);
    assertTrue(this.game.waitingToServe);
    assertFalse(this.game.ballServed);
    assertEquals(GameState.FLOOR - 109 - GameState.BALL, this.game.ballY);
    // Fire serves to the right and counts the serve. The next point passes the serve: the opponent
    // serves by itself after exactly SERVE_DELAY ticks, to the left. After the following point the
    // player waits again, and a tap serves as fire does.
    this.game.keyPressed(Emulator.FIRE);
    assertTrue(this.game.ballServed);
    assertEquals(1, this.game.serveCount);
    assertTrue(this.game.ballDX > 0);
    Emulator.dropBall(200);
    steps(1);
    assertFalse(this.game.waitingToServe);
    steps(GameState.SERVE_DELAY - 1);
    assertFalse(this.game.ballServed);
    steps(1);
    assertTrue(this.game.ballServed);
    assertTrue(this.game.ballDX < 0);
    Emulator.dropBall(200);
    steps(1);
    assertTrue(this.game.waitingToServe);
    this.game.pointerPressed(100, 150);
    assertEquals(GameState.FLOOR - 109 - GameState.BALL, this.game.ballY);
    assertTrue(this.game.ballServed);
  }

  @Test
  public void theOpponentFollowsTheBallFasterAndMeetsItFartherOffCentreEachLevel()
  {
    // On each level, a ball high and rising on the opponent's side draws the opponent to NET_X +
    // NET_X/2 + level + 2. With the rally at 2, a ball set (6*level+2) left of opponentX, plus
    // one, moves the opponent to NET_X + NET_X/2 + 1 on every level.
    for (int level = 1; level <= 3; level++)
    {
      this.game.level = level;
      this.game.resetRound();
      Emulator.dropBall(230);
      this.game.ballY = 50;
      this.game.ballDY = -5;
      steps(1);
      assertEquals(GameState.NET_X + GameState.NET_X / 2 + level + 2, this.game.opponentX);
      this.game.resetRound();
      this.game.rallyCount = 2;
      Emulator.dropBall(this.game.opponentX - (6 * level + 2) + 1 - GameState.BALL / 2);
      this.game.ballY = 50;
      steps(1);
      assertEquals(GameState.NET_X + GameState.NET_X / 2 + 1, this.game.opponentX);
    }
  }

  /** A return's speed over the ground: from the ball's centre to its target, in two lifts' time. */
  private static int speed(int centre, int target, int lift)
  {
    // This uses integer division: from a centre of 188 to a target of 44 with a lift of 15 gives
    // 144 / 30 = 4.
    return Math.abs(target - centre) / (2 * lift);
  }

  @Test
  public void aReturnGoesDeeperTheFartherBackItMeetsTheMachineAndLowerAsTheRallyGoesOn()
  {
    // The ball's centre falls 8 right of opponentX with the rally at 2. The return aims at 60 - 16
    // = 44 and leaves upward at -14, and hitCount stays 0.
    this.game.ballServed = true;
    this.game.ballX = this.game.opponentX + 8 - GameState.BALL / 2;
    this.game.ballY = GameState.FLOOR - 109 - GameState.BALL - 2;
    this.game.ballDY = 4;
    this.game.rallyCount = 2;
    steps(1);
    assertEquals(-speed(188, 60 - 2 * 8, 15), this.game.ballDX);
    assertEquals(-15 + 1, this.game.ballDY);
    assertEquals(0, this.game.hitCount);
    // The player meets the ball 10 left of playerX. The ball goes from 50 toward 180 + 20 = 200,
    // so 150 / 30 = 5. This hit counts, sets power to 99 and raises rallyCount to 4.
    this.game.ballX = this.game.playerX - 10 - GameState.BALL / 2;
    this.game.ballY = GameState.FLOOR - 109 - GameState.BALL - 2;
    this.game.ballDY = 4;
    steps(1);
    assertEquals(speed(50, 180 + 2 * 10, 15), this.game.ballDX);
    assertEquals(1, this.game.hitCount);
    assertEquals(99, this.game.power);
    assertEquals(4, this.game.rallyCount);
    // A hit at playerX's centre, from 60 to 180, uses a lift of 16*99/100 - 2 = 13. That gives 120
    // / 26 = 4, so the power lowers the lift.
    this.game.ballX = this.game.playerX - GameState.BALL / 2;
    this.game.ballY = GameState.FLOOR - 109 - GameState.BALL - 2;
    this.game.ballDY = 4;
    steps(1);
    assertEquals(speed(60, 180, 16 * 99 / 100 - 2), this.game.ballDX);
  }

  @Test
  public void aRallyEndsInAPointWithTheMidMachineHeldAtTheNetAtLevelThree()
  {
    // The test uses level 3, the size 80 by 97, power 75 and direction 1. After fire serves, 1000
    // ticks have to bring at least one point.
    this.game.level = 3;
    this.game.machineWidth = 80;
    this.game.machineHeight = 97;
    this.game.resetRound();
    this.game.power = 75;
    this.game.direction = 1;
    this.game.keyPressed(Emulator.FIRE);
    steps(1000);
    assertTrue(this.game.playerScore + this.game.opponentScore > 0);
  }
}
