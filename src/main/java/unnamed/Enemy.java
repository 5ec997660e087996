package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Builds an Obstacle with its images. /enemy.png holds four rows of four frames, one row for each
 * of TOP_FRAME, BOTTOM_FRAME, LEFT_FRAME and RIGHT_FRAME; /enemy_cross.png holds the crossing
 * sprite's four frames in a 2x2 grid.
 */
public final class Enemy extends Obstacle {

  /**
   * A bouncing enemy on its default line, or a crossing one that starts off the screen.
   */
  public Enemy(GameScreen game, byte kind, byte direction) {
    this(game, direction == 0 ? 10 : BaseScreen.width >> 1, direction == 0 ? BaseScreen.height >> 1 : 10,
        direction == 0 ? LEFT_FRAME : BOTTOM_FRAME, direction == 0 ? RIGHT_FRAME : TOP_FRAME, kind, direction);
  }

  /**
   * images shows the row of frame, altImages the row of altFrame.
   */
  public Enemy(GameScreen game, int x, int y, int frame, int altFrame, byte kind, byte direction) {
    this.kind = kind;
    this.direction = direction;
    posX = x;
    posY = y;
    goingRight = true;
    goingDown = true;
    if (kind == 2) {
      Image sheet = GameUtil.loadImage("/enemy_cross.png");
      // A square grid: the host's pixel-level collision finds a frame's cell by the rows.
      marginX = sheet.getWidth() / 2;
      marginY = sheet.getHeight() / 2;
      sprite = new Sprite(sheet, marginX, marginY);
      // Off the screen until the first tick places it.
      sprite.setPosition(-marginX, -marginY);
      respawn = true;
    } else {
      Image sheet = GameUtil.loadImage("/enemy.png");
      images = row(sheet, frame);
      altImages = row(sheet, altFrame);
      width = images[0].getWidth();
      height = images[0].getHeight();
      altWidth = altImages[0].getWidth();
      altHeight = altImages[0].getHeight();
    }
  }

  private static Image[] row(Image sheet, int row) {
    int size = sheet.getWidth() / 4;
    Image frames[] = new Image[4];
    for (int i = 0; i < 4; i++)
      frames[i] = Image.createImage(sheet, i * size, row * size, size, size, Sprite.TRANS_NONE);
    return frames;
  }
}
