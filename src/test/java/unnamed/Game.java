package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.draletix.j2me.midlet.MainMidlet;

/**
 * Starts the MIDlet once, headless in MicroEmulator, and drives MainMidlet.mainCanvas: keys as a
 * player presses them, one tick per paint.
 */
final class Game {

  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

  static MainCanvas canvas;
  private static Graphics graphics;

  static synchronized MainCanvas start() throws Exception {
    if (canvas == null) {
      System.setProperty("java.awt.headless", "true");
      org.microemu.app.Headless.main(new String[] {"--resizableDevice", "240", "320", "--propertiesjad", "game.jad",
          "--appclassloader", "system", "com.draletix.j2me.midlet.MainMidlet"});
      for (int i = 0; i < 100 && (MainMidlet.mainCanvas == null || !MainMidlet.mainCanvas.isShown()); i++)
        Thread.sleep(50);
      canvas = MainMidlet.mainCanvas;
      graphics = Image.createImage(240, 320).getGraphics();
    }
    // Only tick() ticks: the canvas's own loop, which would tick on another thread, rests.
    canvas.hideNotify();
    Thread.sleep(100);
    return canvas;
  }

  static void tick(int ticks) {
    for (int i = 0; i < ticks; i++)
      canvas.paint(graphics);
  }

  /** Presses and releases a key, with one tick between. */
  static void press(int key) {
    canvas.keyPressed(key);
    tick(1);
    canvas.keyReleased(key);
  }

  /** The main menu, as the game reaches it when a game is left. */
  static MenuScreen mainMenu() throws Exception {
    start();
    if (BaseScreen.rgbBuffer == null)
      BaseScreen.initStatics();
    canvas.game = null;
    canvas.menu = new MenuScreen(canvas);
    canvas.menu.loadImages();
    canvas.switchScreen(MainCanvas.SCREEN_MENU, (byte) 6);
    return canvas.menu;
  }

  /** Continue from the main menu, at the given level and score; ticks until the banner is over. */
  static GameScreen play(int level, int score) throws Exception {
    mainMenu();
    BaseScreen.savedLevel = level;
    BaseScreen.savedScore = score;
    press(Game.FIRE);
    press(Game.FIRE);
    GameScreen game = canvas.game;
    while (game.introPlaying)
      tick(1);
    return game;
  }
}
