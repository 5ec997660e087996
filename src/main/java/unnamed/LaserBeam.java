/*
 * A laser emitter drawn as an animated Sprite, plus a beam strip tiled across the screen. update
 * drives a counter cycle that switches the beam on at count 30 and off at count 40. paint draws
 * the beam from the drawX and drawY left by the previous paint, then recomputes them and the beam
 * extent for the current direction, steps the sprite and draws it at posX, posY. Directions 0 and
 * 1 are horizontal red beams; directions 2 and 3 are vertical blue beams.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class LaserBeam {

  private GameScreen game;
  int posX;
  int posY;
  /**
   * Each frame of laser_sprite.png is sliced as 30 by 37 pixels.
   */
  static int spriteWidth = 30;
  static int spriteHeight = 37;
  /**
   * 0 and 2 point right and down from the emitter, 3 points up, and 1 or any other value points
   * left.
   */
  private byte direction;
  int frameCounter;

  private Image laserImage;
  private Sprite sprite;
  private int frameSequence[] = {
      0, 1, 2, 3, 4};

  private Image redImage;
  private Image blueImage;

  int drawX;
  int drawY;
  /**
   * beamLength is the horizontal span and beamThickness the vertical span of the beam, set in
   * paint: screen width by 1 for horizontal beams, 1 by screen height for vertical ones.
   */
  int beamLength;
  int beamThickness;

  boolean visible;

  /**
   * Flips on each visible paint of a horizontal beam, moving the tiles one pixel left or right so
   * the strip shimmers.
   */
  private boolean scrollToggle;

  public LaserBeam(GameScreen gameScreen, int x, int y, byte direction) {
    posX = x;
    posY = y;
    this.direction = direction;
    frameCounter = 0;
    game = gameScreen;

    laserImage = GameUtil.loadImage("/laser_sprite.png");
    sprite = new Sprite(laserImage, spriteWidth, spriteHeight);
    sprite.setFrameSequence(frameSequence);
    sprite.setFrame(0);

    redImage = GameUtil.loadImage("/redlaser.png");
    blueImage = GameUtil.loadImage("/bluelaser.png");

  }

  public final void update() {
    // The counter runs 0 to 60 and then wraps to 0, so one cycle is 61 updates and the beam is
    // visible for the 10 updates with counts 30 to 39.
    if (frameCounter < 60)
      ++frameCounter;
    else {
      frameCounter = 0;
      visible = false;
      // Resetting the frame sequence also puts the sprite back on frame 0 for the next cycle.
      sprite.setFrameSequence(frameSequence);
    }

    if (frameCounter == 30)
      visible = true;

    else if (frameCounter == 40) {
      visible = false;
      sprite.setFrame(0);
    }
  }

  public final void paint(Graphics g) {
    if (visible)
      switch (direction) {
        case 0:
          // Adding one tile covers the remainder: with width 240 and 50 px tiles, 5 tiles span 250
          // px.
          int num = GameScreen.width / redImage.getWidth() + 1;
          if (scrollToggle) {
            for (int i = 0; i < num; ++i)
              g.drawImage(redImage, (drawX + i * redImage.getWidth()) - 1, drawY, Graphics.VCENTER | Graphics.LEFT);

            scrollToggle = false;
          } else {
            for (int i = 0; i < num; ++i)
              g.drawImage(redImage, (drawX + i * redImage.getWidth()) + 1, drawY, Graphics.VCENTER | Graphics.LEFT);

            scrollToggle = true;
          }
          break;

        // Same tiling as direction 0, but with the one-pixel shift in the opposite phase.
        case 1:
          num = GameScreen.width / redImage.getWidth() + 1;
          if (scrollToggle) {
            for (int i = 0; i < num; ++i)
              g.drawImage(redImage, (drawX + i * redImage.getWidth()) + 1, drawY, Graphics.VCENTER | Graphics.LEFT);

            scrollToggle = false;
          } else {
            for (int i = 0; i < num; ++i)
              g.drawImage(redImage, (drawX + i * redImage.getWidth()) - 1, drawY, Graphics.VCENTER | Graphics.LEFT);

            scrollToggle = true;
          }
          break;

        case 2:
        case 3:
          // No extra tile is added here: with height 320 and 50 px tiles, 6 tiles span 300 px.
          num = GameScreen.height / blueImage.getHeight();
          for (int i = 0; i < num; ++i)
            g.drawImage(blueImage, drawX, drawY + i * blueImage.getHeight(), Graphics.TOP | Graphics.HCENTER);

          break;
      }
    if (direction == 0) {
      sprite.setTransform(Sprite.TRANS_MIRROR);
      drawX = posX;
      // Half the sprite sheet's height offsets the beam from posY so that it lines up with the
      // emitter's middle.
      drawY = posY + (laserImage.getHeight() >> 1);
      beamLength = GameScreen.width;
      beamThickness = 1;
    } else if (direction == 2) {
      sprite.setTransform(Sprite.TRANS_ROT270);
      drawX = posX + (laserImage.getHeight() >> 1);
      drawY = posY;
      beamLength = 1;
      beamThickness = GameScreen.height;
    } else if (direction == 3) {
      sprite.setTransform(Sprite.TRANS_ROT90);
      drawX = posX - (laserImage.getHeight() >> 1);
      beamLength = 1;
      beamThickness = GameScreen.height;
      // The beam ends at posY and starts a full screen height above it, extending upward.
      drawY = posY - beamThickness;
    } else {
      sprite.setTransform(Sprite.TRANS_NONE);
      beamLength = GameScreen.width;
      beamThickness = 1;
      // The beam ends at posX and starts a full screen width to the left of it.
      drawX = posX - beamLength;
      drawY = posY + (laserImage.getHeight() >> 1);
    }

    try {
      // The sprite advances at counts 0, 10, 20 and 30, which is four steps through the five-frame
      // sequence. It does not advance while the beams are frozen.
      if (frameCounter % 10 == 0 && frameCounter < 40 && !game.frozen) {
        sprite.nextFrame();
      }
    } catch (Exception e) {
    }

    sprite.setRefPixelPosition(posX, posY);
    sprite.paint(g);
  }

}
