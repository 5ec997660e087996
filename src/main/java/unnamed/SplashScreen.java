package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A white screen with the vendor's name in the middle.
 */
public final class SplashScreen {

  static void paint(Graphics g) {
    g.setColor(0xffffff);
    g.fillRect(0, 0, BaseScreen.width, BaseScreen.height);
    g.setColor(0);
    g.drawString("" + com.draletix.j2me.midlet.AppConfig.getSiteName(), BaseScreen.width >> 1, BaseScreen.height >> 1,
        Graphics.TOP | Graphics.HCENTER);
  }
}
