import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Headings, in the bold system font, black and centred on the point given.
 */
public final class Fonts
{
  static Font font;

  Fonts()
  {
    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
  }

  public static void drawText(Graphics graphics, String text, int x, int y, int anchor)
  {
    TextDrawer.drawText(graphics, text, x, y, anchor, 0, font);
  }
}
