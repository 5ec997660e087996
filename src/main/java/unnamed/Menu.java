package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Paints the backdrop of a screen: type 0 for the menus, type 1 for the game, whose backdrop is
 * that of the current level set.
 */
public final class Menu {

  static byte style;

  LevelLoader loader;

  Menu(byte type, byte style) {
    Menu.style = style;
    loader = new LevelLoader(type, LevelLoader.levelIndex);
  }

  /**
   * Clears the whole screen, then draws the backdrop.
   */
  public final void paint(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, BaseScreen.width, BaseScreen.height);
    if (loader != null && loader.backdrop != null)
      g.drawImage(loader.backdrop, 0, 0, Graphics.TOP | Graphics.LEFT);
  }
}
