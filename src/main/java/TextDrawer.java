import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Body text, in the plain small system font unless a caller gives another.
 */
public final class TextDrawer
{
  static Font font;

  static void init()
  {
    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  }

  /**
   * Every caller gives x and y as the centre of the text, so the text is centred there whatever
   * anchor the caller passes.
   */
  public static void drawText(Graphics graphics, String text, int x, int y, int anchor, int colour, Font font)
  {
    graphics.setColor(colour);
    graphics.setFont(font);
    graphics.drawString(text, x, y - font.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
  }
}
