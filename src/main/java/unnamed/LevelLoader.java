package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Loads a backdrop: the menu's for type 0, level set index's (1..3) for type 1.
 */
public final class LevelLoader {

  static int levelIndex = 1;

  Image backdrop;

  LevelLoader(byte type, int index) {
    if (type == 0)
      backdrop = GameUtil.loadImage("/menu/background.png");
    else
      backdrop = GameUtil.loadImage("/level/level" + index + ".png");
  }
}
