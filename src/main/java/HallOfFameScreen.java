import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * The world records: fetched from the score server that the Score-Server-URL setting names, which
 * answers one "score name" line an entry, best first, and listed in that order. When the server
 * can't be reached, the error is shown instead. Ortga goes to the menu.
 */
public final class HallOfFameScreen extends Form
  implements CommandListener, Runnable
{
  private WeaponsOfMassConstruction__S_240X320_TS midlet;
  Command backCommand = new Command("Ortga", Command.BACK, 1);

  HallOfFameScreen(WeaponsOfMassConstruction__S_240X320_TS midlet)
  {
    super("Dunyo rekordi");
    this.midlet = midlet;
    addCommand(this.backCommand);
    setCommandListener(this);
    new Thread(this).start();
  }

  public final void commandAction(Command command, Displayable displayable)
  {
    this.midlet.showMenu();
  }

  public final void run()
  {
    try
    {
      InputStream in = Connector.openInputStream(this.midlet.getAppProperty("Score-Server-URL"));
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      for (int b = in.read(); b != -1; b = in.read())
        bytes.write(b);
      in.close();
      String table = new String(bytes.toByteArray(), "UTF-8");
      for (int start = 0, end; (end = table.indexOf('\n', start)) != -1; start = end + 1)
      {
        int space = table.indexOf(' ', start);
        append(table.substring(space + 1, end) + ": " + table.substring(start, space) + '\n');
      }
    }
    catch (Exception ex)
    {
      append("Score server: " + ex);
    }
  }
}
