import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The player's entry for the records, after a lost match. OK puts the name and the game's score
 * (hitCount) into the records' last slot, sorts and saves them, sends both to the score server
 * that the Score-Server-URL setting names, then shows the canvas's "HOF". Ortga goes to the menu.
 */
public final class CompeteScreen extends Form
  implements CommandListener, Runnable
{
  private WeaponsOfMassConstruction__S_240X320_TS midlet;
  TextField nameField;
  Command okCommand = new Command("OK", Command.OK, 1);
  private Command backCommand = new Command("Ortga", Command.BACK, 1);
  private int score;

  CompeteScreen(WeaponsOfMassConstruction__S_240X320_TS midlet)
  {
    super("Rekord");
    this.midlet = midlet;
    this.score = midlet.gameState.hitCount;
    append("Ochko: " + this.score);
    this.nameField = new TextField("Ism", "", 12, TextField.ANY);
    append(this.nameField);
    addCommand(this.okCommand);
    addCommand(this.backCommand);
    setCommandListener(this);
  }

  public final void commandAction(Command command, Displayable displayable)
  {
    if (command == this.backCommand)
    {
      this.midlet.showMenu();
      return;
    }
    int last = HighScores.scores.length - 1;
    HighScores.names[last] = this.nameField.getString();
    HighScores.scores[last] = this.score;
    HighScores.sort(HighScores.names, HighScores.scores);
    HighScores.save();
    new Thread(this).start();
  }

  /**
   * Sends "score name" to the server, off the event thread. A failure is shown before "HOF".
   */
  public final void run()
  {
    this.midlet.canvas.frameCount = 0;
    this.midlet.canvas.screenState = "HOF";
    try
    {
      HttpConnection connection = (HttpConnection)Connector.open(this.midlet.getAppProperty("Score-Server-URL"));
      connection.setRequestMethod(HttpConnection.POST);
      OutputStream out = connection.openOutputStream();
      out.write((this.score + " " + this.nameField.getString()).getBytes("UTF-8"));
      out.close();
      int status = connection.getResponseCode();
      connection.close();
      if (status != HttpConnection.HTTP_OK)
        throw new Exception("HTTP " + status);
      this.midlet.display.setCurrent(this.midlet.canvas);
    }
    catch (Exception ex)
    {
      this.midlet.display.setCurrent(new Alert("Xato", "Score server: " + ex, null, AlertType.ERROR), this.midlet.canvas);
    }
  }
}
