package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A font with the colour its text is drawn in.
 */
public final class GameFont {

  Font font;
  int color;

  GameFont(Font font, int color) {
    this.font = font;
    this.color = color;
  }

  public final void drawText(Graphics g, String text, int x, int y, byte anchor) {
    g.setColor(color);
    drawText(g, text, x, y, anchor, font);
  }

  /**
   * drawString takes no VCENTER, so a vertically centred anchor is turned into a top anchor half a
   * line higher.
   */
  static void drawText(Graphics g, String text, int x, int y, int anchor, Font font) {
    if ((anchor & Graphics.VCENTER) != 0) {
      y -= font.getHeight() >> 1;
      anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
    }
    g.setFont(font);
    g.drawString(text, x, y, anchor);
  }
}
