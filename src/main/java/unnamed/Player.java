package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The player: its sprite, its position and the flags MainCanvas's physics moves it by.
 */
public final class Player {

  static int width;
  static int height;

  GameScreen game;
  Sprite sprite;
  int idleFrames[] = {0};
  int walkLeftFrames[] = {1, 2};
  int walkRightFrames[] = {3, 4};
  int actionFrames[] = {5, 6, 5};
  int finishFrames[] = {5, 6, 7};
  Image explosionFrames[];
  int explosionIndex;

  int posX;
  int posY;
  int velocityY;
  int stepSpeed;
  int floorY;
  int ceilingY;
  int surfaceType;
  int lives = 3;
  int centerX;
  int centerY;
  int respawnTimer;

  boolean firing;
  boolean fireRequested;
  boolean turning;
  boolean dead;
  boolean hit;
  boolean invulnerable;
  boolean exploding;
  boolean respawning;
  boolean animating;
  boolean airborne;
  boolean rising;
  boolean landed;
  boolean movingLeft;
  boolean movingRight;
  boolean jumpRequested;
  boolean slamRequested;

  public Player(GameScreen game) {
    this.game = game;
    Image sheet = GameUtil.loadImage("/player.png");
    // Eight frames in a 3x3 grid: the host's pixel-level collision finds a frame's cell by the rows.
    width = sheet.getWidth() / 3;
    height = sheet.getHeight() / 3;
    sprite = new Sprite(sheet, width, height);
    Image explosion = GameUtil.loadImage("/explosion.png");
    int size = explosion.getHeight();
    explosionFrames = new Image[explosion.getWidth() / size];
    for (int i = 0; i < explosionFrames.length; i++)
      explosionFrames[i] = Image.createImage(explosion, i * size, 0, size, size, Sprite.TRANS_NONE);
    reset();
  }

  /**
   * Puts the per-life state back to the start of a level; the lives are kept.
   */
  public final void reset() {
    firing = fireRequested = turning = dead = hit = invulnerable = false;
    exploding = respawning = animating = airborne = rising = landed = false;
    movingLeft = movingRight = jumpRequested = slamRequested = false;
    velocityY = 0;
    stepSpeed = 0;
    surfaceType = -1;
    explosionIndex = 0;
    respawnTimer = 0;
    sprite.setFrameSequence(idleFrames);
    resetPosition();
  }

  /**
   * On the floor in the middle of the screen.
   */
  public final void resetPosition() {
    posX = (BaseScreen.width - width) >> 1;
    posY = BaseScreen.height - height;
    floorY = posY;
    ceilingY = 0;
    sprite.setPosition(posX, posY);
  }

  /**
   * A fire press becomes upward thrust: rising lasts until the climb speed reaches 10.
   */
  public final void paint(Graphics g) {
    if (fireRequested) {
      fireRequested = false;
      rising = true;
      airborne = true;
    } else if (velocityY >= 10)
      rising = false;
    centerX = posX + (width >> 1);
    centerY = posY + (height >> 1);
    if (exploding)
      g.drawImage(explosionFrames[explosionIndex], centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
    else if (!respawning) {
      sprite.nextFrame();
      sprite.setPosition(posX, posY);
      sprite.paint(g);
    }
  }
}
