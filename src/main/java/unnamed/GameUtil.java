package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameUtil {

  static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

  private static Random random = new Random();

  /**
   * A missing image is logged and gives null.
   */
  static Image loadImage(String path) {
    try {
      return Image.createImage(path);
    } catch (Exception e) {
      System.out.println("Error in GameUtil.loadImage(" + path + ") : " + e);
      return null;
    }
  }

  /**
   * Both ends are included: randomInt(0, 2) gives 0, 1 or 2.
   */
  static int randomInt(int min, int max) {
    return min + random.nextInt(max - min + 1);
  }
}
