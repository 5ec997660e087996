package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Shows a fetched text, items holding its wrapped lines and selectedItem the first one shown.
 */
public final class TextScreen extends BaseScreen {

  AdRequest request;
  String text;
  byte textBytes[];
  Vector items;

  public TextScreen(MainCanvas canvas) {
    super(canvas);
  }

  public final void setState(byte s) {
    state = s;
    selectedItem = 0;
    items = TextLayout.wrap(bodyFont, text == null ? "" : text, width - 20);
  }

  public final void paintScreen(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, width, height);
    TextLayout.drawLines(g, bodyFont, items, selectedItem, lineHeight, 10, 10, (byte) (Graphics.TOP | Graphics.LEFT), -1);
    drawSoftKeys(g, null, texts[0][5]);
  }
}
