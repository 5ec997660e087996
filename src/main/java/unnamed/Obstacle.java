package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An enemy as MainCanvas moves it: kind 1 bounces along a middle line, kind 2 crosses the screen.
 */
public class Obstacle {

  static final int TOP_FRAME = 0;
  static final int BOTTOM_FRAME = 1;
  static final int LEFT_FRAME = 2;
  static final int RIGHT_FRAME = 3;

  /**
   * Frame size of the bouncing images (width, height) and altImages (altWidth, altHeight), and
   * how far off the screen a crossing obstacle restarts.
   */
  static int width;
  static int height;
  static int altWidth;
  static int altHeight;
  static int marginX;
  static int marginY;

  byte kind;
  byte direction;
  int animFrame;
  boolean goingRight;
  boolean goingDown;
  boolean respawn;
  int posX;
  int posY;
  Sprite sprite;
  boolean dead;
  Image images[];
  Image altImages[];
}
