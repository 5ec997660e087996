package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Wraps text into lines and draws them.
 */
public final class TextLayout {

  static int padding = 5;

  /**
   * Breaks text at spaces so no line is wider than maxWidth; '^' also ends a line. A word wider
   * than maxWidth stands alone on its line.
   */
  static Vector wrap(GameFont font, String text, int maxWidth) {
    Vector lines = new Vector();
    String line = "";
    int start = 0;
    while (start <= text.length()) {
      int end = start;
      while (end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != '^')
        end++;
      String word = text.substring(start, end);
      if (word.length() > 0) {
        String joined = line.length() == 0 ? word : line + " " + word;
        if (line.length() > 0 && font.font.stringWidth(joined) > maxWidth) {
          lines.addElement(line);
          line = word;
        } else
          line = joined;
      }
      if (end < text.length() && text.charAt(end) == '^') {
        lines.addElement(line);
        line = "";
      }
      start = end + 1;
    }
    if (line.length() > 0)
      lines.addElement(line);
    return lines;
  }

  /**
   * Draws lines from index first on, lineHeight apart. A color of -1 keeps the font's own colour.
   */
  static void drawLines(Graphics g, GameFont font, Vector lines, int first, int lineHeight, int x, int y,
      byte anchor, int color) {
    for (int i = first; i < lines.size(); i++) {
      g.setColor(color == -1 ? font.color : color);
      GameFont.drawText(g, (String) lines.elementAt(i), x, y + (i - first) * lineHeight, anchor, font.font);
    }
  }
}
