import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The match, a full-screen canvas: volleyball between the player's machine (selectedMachine, sized
 * machineWidth x machineHeight, moving machineSpeed px a tick) on the left and the level's
 * opponent on the right, first to 11 points. Left and right move the player, fire or a tap
 * serves, a pause key or a tap on "Menu" opens the canvas's submenu. A machine returns the ball
 * into the other half when it falls onto its top, the deeper the farther back on the machine; a
 * point goes to the side the ball did not fall on. The serve alternates between the sides. The
 * opponent follows the ball, faster and meeting it farther off its centre each level. The thread started by the canvas's loading paint steps the match
 * every TICK ms while it is shown, and hands the canvas its result and the compete offer.
 */
public final class GameState extends Canvas
  implements Runnable
{
  static boolean soundEnabled = true;

  static final int TICK = 50;
  static final int WIN = 11;
  static final int FLOOR = 300;
  static final int NET_X = 120;
  static final int NET_TOP = 200;
  static final int BALL = 10;
  /** Upward speed of a serve or a return, in px a tick; gravity takes 1 a tick. */
  static final int LIFT = 16;
  /** Ticks the opponent holds the ball before its serve. */
  static final int SERVE_DELAY = 20;
  /**
   * The level's opponent: level 1 is "up", 2 "down" and 3 "mid", each the size the canvas gives
   * that machine at the choice.
   */
  private static final String[] OPPONENT = { "up", "down", "mid" };
  private static final int[] OPPONENT_WIDTH = { 58, 98, 80 };
  private static final int[] OPPONENT_HEIGHT = { 109, 150, 97 };

  private WeaponsOfMassConstruction__S_240X320_TS midlet;

  int level = 1;
  /** Compared by reference: only the literals "up", "down" and "mid" are assigned. */
  String selectedMachine = "up";
  boolean machineChosen;
  int machineWidth;
  int machineHeight;
  int machineSpeed;
  /**
   * The player's machine's strength in percent: its serves and returns rise LIFT * power / 100,
   * and each return wears it by 1, down to 75. The canvas restores it for every match.
   */
  int power = 100;
  /** Ticks since the round began; the opponent serves at SERVE_DELAY. */
  int tickCount;
  boolean ballServed;
  /** The player holds the ball on its machine until fire or a tap serves it. */
  boolean waitingToServe = true;
  /** Serves in this match: the player serves when it is even, the opponent when it is odd. */
  int serveCount;
  /** The player's returns in this game: the score that goes into the records. */
  int hitCount;
  /** Returns in this rally: each two make the flights lower and shorter (see launch). */
  int rallyCount;
  int playerScore;
  int opponentScore;
  /** Set by the canvas while it starts the next level: the round reset then clears the score. */
  boolean levelWon;
  int gameStarted;
  int gameFinished;
  /** The last match was lost: once the canvas leaves the result for "", it gets "wannacompete". */
  private boolean matchLost;

  int playerX;
  int opponentX;
  /** -1, 0 or 1 while left, no or right arrow is held. */
  int direction;
  int ballX;
  int ballY;
  int ballDX;
  int ballDY;
  private Image playerImage;
  private Image opponentImage;

  int machine1Frame;
  int machine2Frame;
  int machine3Frame;
  int machine1ArmFrame;
  int machine2ArmFrame;
  int machine3ArmFrame;
  Image machine1Body1;
  Image machine1Body2;
  Image machine1Arm1;
  Image machine1Arm2;
  Image machine1Arm3;
  Image machine1Arm4;
  Image machine1Arm5;
  Image machine1Arm6;
  Image machine2Body1;
  Image machine2Body2;
  Image machine2Tracks1;
  Image machine2Tracks2;
  Image machine2Arm1;
  Image machine2Arm2;
  Image machine2Arm3;
  Image machine2Arm4;
  Image machine2Arm5;
  Image machine2Arm6;
  Image machine3Body;
  Image machine3Tracks1;
  Image machine3Tracks2;
  Image machine3Arm1;
  Image machine3Arm2;
  Image machine3Arm3;
  Image scoreBoard;

  GameState(WeaponsOfMassConstruction__S_240X320_TS midlet)
  {
    this.midlet = midlet;
    setFullScreenMode(true);
    try
    {
      this.machine1Body1 = Image.createImage("/m1body1.png");
      this.machine1Body2 = Image.createImage("/m1body2.png");
      this.machine1Arm1 = Image.createImage("/m1arm1.png");
      this.machine1Arm2 = Image.createImage("/m1arm2.png");
      this.machine1Arm3 = Image.createImage("/m1arm3.png");
      this.machine1Arm4 = Image.createImage("/m1arm4.png");
      this.machine1Arm5 = Image.createImage("/m1arm5.png");
      this.machine1Arm6 = Image.createImage("/m1arm6.png");
      this.machine2Body1 = Image.createImage("/m2body1.png");
      this.machine2Body2 = Image.createImage("/m2body2.png");
      this.machine2Tracks1 = Image.createImage("/m2tracks1.png");
      this.machine2Tracks2 = Image.createImage("/m2tracks2.png");
      this.machine2Arm1 = Image.createImage("/m2arm1.png");
      this.machine2Arm2 = Image.createImage("/m2arm2.png");
      this.machine2Arm3 = Image.createImage("/m2arm3.png");
      this.machine2Arm4 = Image.createImage("/m2arm4.png");
      this.machine2Arm5 = Image.createImage("/m2arm5.png");
      this.machine2Arm6 = Image.createImage("/m2arm6.png");
      this.machine3Body = Image.createImage("/m3body.png");
      this.machine3Tracks1 = Image.createImage("/m3tracks1.png");
      this.machine3Tracks2 = Image.createImage("/m3tracks2.png");
      this.machine3Arm1 = Image.createImage("/m3arm1.png");
      this.machine3Arm2 = Image.createImage("/m3arm2.png");
      this.machine3Arm3 = Image.createImage("/m3arm3.png");
      this.scoreBoard = Image.createImage("/scoreboard.png");
    }
    catch (Exception ex)
    {
      System.out.println("Exception caught " + ex);
    }
    resetRound();
  }

  /**
   * Steps the match while it is shown. Otherwise, after a lost match, it waits for the canvas to
   * leave the result for "" and hands it "wannacompete". Runs until the midlet drops the match.
   */
  public final void run()
  {
    while (this.midlet.gameState == this)
    {
      if (isShown())
      {
        step();
        repaint();
      }
      else if ((this.matchLost) && (this.midlet.canvas.screenState == ""))
      {
        this.matchLost = false;
        this.midlet.canvas.frameCount = 0;
        this.midlet.canvas.screenState = "wannacompete";
      }
      try
      {
        Thread.sleep(TICK);
      }
      catch (InterruptedException ex)
      {
        return;
      }
    }
  }

  /**
   * One tick: the player moves, the opponent follows the ball, and a ball in play flies, bounces
   * off the walls and the net, is returned by a machine it falls onto, or scores when it lands.
   * A ball not in play rests on its server until the serve.
   */
  synchronized final void step()
  {
    if ((this.playerScore == WIN) || (this.opponentScore == WIN))
      return;
    this.tickCount += 1;
    int opponentWidth = OPPONENT_WIDTH[this.level - 1];
    this.playerX = clamp(this.playerX + this.direction * this.machineSpeed, this.machineWidth / 2, NET_X - this.machineWidth / 2);
    // The opponent meets the ball off its centre, by more each level and each return of the rally,
    // on alternate sides, so that its returns go alternately deep and short (see launch).
    int aim = ((this.rallyCount / 2 % 2 == 0) ? 1 : -1) * (6 * this.level + this.rallyCount);
    int target = (this.ballServed) ? (this.ballX + BALL / 2 - aim) : (NET_X + NET_X / 2);
    int opponentSpeed = this.level + 2;
    this.opponentX = clamp(target, this.opponentX - opponentSpeed, this.opponentX + opponentSpeed);
    this.opponentX = clamp(this.opponentX, NET_X + opponentWidth / 2, 2 * NET_X - opponentWidth / 2);
    if (!this.ballServed)
    {
      if (this.waitingToServe)
        holdBall(this.playerX, this.machineHeight);
      else if (this.tickCount < SERVE_DELAY)
        holdBall(this.opponentX, OPPONENT_HEIGHT[this.level - 1]);
      else
        serve(-1, LIFT);
      return;
    }
    if (reaches(this.playerX, this.machineWidth, this.machineHeight))
    {
      this.hitCount += 1;
      launch(1, LIFT * this.power / 100, this.playerX, this.machineHeight);
      this.power = Math.max(75, this.power - 1);
    }
    else if (reaches(this.opponentX, opponentWidth, OPPONENT_HEIGHT[this.level - 1]))
    {
      launch(-1, LIFT, this.opponentX, OPPONENT_HEIGHT[this.level - 1]);
    }
    boolean left = this.ballX + BALL / 2 < NET_X;
    this.ballX += this.ballDX;
    this.ballY += this.ballDY;
    this.ballDY += 1;
    if ((this.ballX < 0) || (this.ballX > 2 * NET_X - BALL))
    {
      this.ballX = clamp(this.ballX, 0, 2 * NET_X - BALL);
      this.ballDX = -this.ballDX;
    }
    if ((this.ballY + BALL > NET_TOP) && (left != (this.ballX + BALL / 2 < NET_X)))
    {
      this.ballX = (left) ? (NET_X - 2 - BALL) : (NET_X + 2);
      this.ballDX = -this.ballDX;
    }
    if (this.ballY + BALL >= FLOOR)
    {
      if (this.ballX + BALL / 2 < NET_X)
        this.opponentScore += 1;
      else
        this.playerScore += 1;
      if ((this.playerScore == WIN) || (this.opponentScore == WIN))
        endMatch();
      else
        resetRound();
    }
  }

  private static int clamp(int value, int low, int high)
  {
    return Math.max(low, Math.min(high, value));
  }

  private void holdBall(int x, int height)
  {
    this.ballX = x - BALL / 2;
    this.ballY = FLOOR - height - BALL;
  }

  /**
   * True when the falling ball reaches, this tick, the top of the machine centred at x.
   */
  private boolean reaches(int x, int width, int height)
  {
    int top = FLOOR - height;
    int centre = this.ballX + BALL / 2;
    return (this.ballDY > 0) && (this.ballY + BALL <= top) && (this.ballY + BALL + this.ballDY >= top) && (centre >= x - width / 2) && (centre <= x + width / 2);
  }

  /**
   * Sends the ball up from the top of the machine centred at x, to come down in the other half:
   * the farther toward the machine's back the ball met it, the deeper it goes (direction 1 is to
   * the right). Every two returns of the rally take 1 px a tick off the lift, up to 6, so the
   * flights get lower and shorter.
   */
  private void launch(int direction, int lift, int x, int height)
  {
    int centre = this.ballX + BALL / 2;
    int low = (direction > 0) ? (NET_X + BALL) : BALL;
    int target = clamp(NET_X + direction * NET_X / 2 - 2 * (centre - x), low, low + NET_X - 2 * BALL);
    lift -= Math.min(6, this.rallyCount / 2);
    this.ballY = FLOOR - height - BALL;
    this.ballDY = -lift;
    this.ballDX = direction * Math.max(1, Math.abs(target - centre) / (2 * lift));
    this.rallyCount += 1;
  }

  private void serve(int direction, int lift)
  {
    this.ballServed = true;
    this.waitingToServe = false;
    this.serveCount += 1;
    this.ballDY = -lift;
    this.ballDX = direction * 3;
  }

  /**
   * A side has 11: the canvas shows the result, with popup and board replayed from the start.
   */
  private void endMatch()
  {
    this.ballServed = false;
    this.direction = 0;
    this.matchLost = this.opponentScore == WIN;
    this.midlet.canvas.frameCount = 0;
    this.midlet.canvas.popupOffset = -80;
    this.midlet.canvas.screenState = "gameover";
    this.midlet.display.setCurrent(this.midlet.canvas);
  }

  /**
   * The canvas's submenu, with its cursor sliding in from the top as on level selection.
   */
  private void pause()
  {
    this.direction = 0;
    GameCanvas canvas = this.midlet.canvas;
    canvas.selectedIndex = 0;
    canvas.menuSlideX = 0;
    canvas.menuSlideY = 0;
    canvas.slideEnabled = true;
    canvas.cursorHidden = true;
    canvas.slideDirection = "down";
    canvas.screenState = "submenu";
    this.midlet.display.setCurrent(canvas);
  }

  /**
   * Puts the ball back on the server of the next rally, the machines in the middle of their
   * halves. While the canvas starts the next level (levelWon), the score and the serve start over.
   */
  synchronized final void resetRound()
  {
    if (this.levelWon)
    {
      this.playerScore = 0;
      this.opponentScore = 0;
      this.serveCount = 0;
    }
    this.ballServed = false;
    this.waitingToServe = this.serveCount % 2 == 0;
    this.tickCount = 0;
    this.rallyCount = 0;
    this.playerX = NET_X / 2;
    this.opponentX = NET_X + NET_X / 2;
  }

  /**
   * Ends the game: the score and the serve start over, and the next game needs a machine choice.
   */
  synchronized final void resetMatch()
  {
    this.playerScore = 0;
    this.opponentScore = 0;
    this.serveCount = 0;
    this.machineChosen = false;
    resetRound();
  }

  /**
   * The match is played again: the menu's first row then offers to resume it. Both machines are
   * drawn from their carousel bodies at their sizes in play.
   */
  protected final void showNotify()
  {
    this.gameFinished = 0;
    int opponent = this.level - 1;
    this.playerImage = GameCanvas.scaleImage(body(this.selectedMachine), this.machineWidth, this.machineHeight);
    this.opponentImage = GameCanvas.scaleImage(body(OPPONENT[opponent]), OPPONENT_WIDTH[opponent], OPPONENT_HEIGHT[opponent]);
  }

  private Image body(String machine)
  {
    if (machine == "down")
      return this.machine2Body1;
    if (machine == "mid")
      return this.machine3Body;
    return this.machine1Body1;
  }

  public final void paint(Graphics graphics)
  {
    graphics.setColor(0xB0D8F0);
    graphics.fillRect(0, 0, 240, 320);
    graphics.setColor(0x806040);
    graphics.fillRect(0, FLOOR, 240, 320 - FLOOR);
    graphics.fillRect(NET_X - 2, NET_TOP, 4, FLOOR - NET_TOP);
    graphics.drawImage(this.playerImage, this.playerX, FLOOR, Graphics.BOTTOM | Graphics.HCENTER);
    graphics.drawRegion(this.opponentImage, 0, 0, this.opponentImage.getWidth(), this.opponentImage.getHeight(), Sprite.TRANS_MIRROR, this.opponentX, FLOOR, Graphics.BOTTOM | Graphics.HCENTER);
    graphics.setColor(0xFF6000);
    graphics.fillArc(this.ballX, this.ballY, BALL, BALL, 0, 360);
    // The board as on the canvas's result screen, in the canvas's view coordinates.
    graphics.translate(32, 56);
    graphics.drawImage(this.scoreBoard, 88, -56, 17);
    drawScore(graphics, 70, this.playerScore);
    graphics.setColor(255, 255, 0);
    graphics.drawString(":", 85, -49, 20);
    drawScore(graphics, 95, this.opponentScore);
    graphics.translate(-32, -56);
    TextDrawer.drawText(graphics, "Menu", 220, 310, 20, 0xFFFFFF, TextDrawer.font);
  }

  /**
   * A score on the board, in yellow, left-aligned at x on the board's line (view y -49).
   */
  final void drawScore(Graphics graphics, int x, int score)
  {
    graphics.setColor(255, 255, 0);
    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    graphics.drawString(String.valueOf(score), x, -49, 20);
  }

  /**
   * Fire serves while the player holds the ball, left and right move, and a key with no game
   * action (the soft keys, '*', '#') pauses.
   */
  protected synchronized final void keyPressed(int keyCode)
  {
    int action = getGameAction(keyCode);
    if (action == FIRE)
      servePlayer();
    else if (action == LEFT)
      this.direction = -1;
    else if (action == RIGHT)
      this.direction = 1;
    else if (action == 0)
      pause();
  }

  protected synchronized final void keyReleased(int keyCode)
  {
    int action = getGameAction(keyCode);
    if ((action == LEFT) || (action == RIGHT))
      this.direction = 0;
  }

  /**
   * A tap on the "Menu" label in the bottom right corner pauses; any other tap serves.
   */
  protected synchronized final void pointerPressed(int x, int y)
  {
    if ((x > 190) && (y > 290))
      pause();
    else
      servePlayer();
  }

  private void servePlayer()
  {
    if (!this.waitingToServe)
      return;
    holdBall(this.playerX, this.machineHeight);
    serve(1, LIFT * this.power / 100);
  }
}
