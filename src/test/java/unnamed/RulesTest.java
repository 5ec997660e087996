/*
 * Checks low-level rules the screens rely on: the key-to-bit mapping, when a released key is seen,
 * wrapping at '^' and by width, rectangle overlap, the surface types of edge collisions, and the
 * laser's on and off cycle. Most tests first start the game through Game, so that fonts, screen
 * size and a GameScreen exist before the helpers are called.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class RulesTest {

  @Test
  public void keysMapToTheBitsTheScreensTest() throws Exception {
    BaseScreen m = Game.mainMenu();
    int[] keys = {'0', '2', '4', '5', '6', '8', Game.UP, Game.DOWN, Game.LEFT, Game.RIGHT, Game.FIRE,
        Game.LEFT_SOFT, Game.RIGHT_SOFT, '*'};
    // Each key maps to one bit: digit n gives 1 << n, e.g. '5' gives 32; the arrows, FIRE and the
    // soft keys take bits 10 to 16, and '*' maps to 0.
    int[] bits = {1, 4, 16, 32, 64, 256, 1024, 2048, 4096, 8192, 16384, 32768, 65536, 0};
    for (int i = 0; i < keys.length; i++)
      assertEquals(bits[i], m.toAction(keys[i]));
  }

  @Test
  public void aKeyReleasedBeforeTheTickIsSeenByExactlyOneTick() throws Exception {
    MenuScreen m = Game.mainMenu();
    // Press and release both come before the tick, yet that tick must still see DOWN (2048) and
    // move the selection once; the next tick clears it without a second move.
    Game.canvas.keyPressed(Game.DOWN);
    Game.canvas.keyReleased(Game.DOWN);
    Game.tick(1);
    assertEquals(2048, m.pressedKeys);
    assertEquals(1, m.selectedItem);
    Game.tick(1);
    assertEquals(0, m.pressedKeys);
    assertEquals(1, m.selectedItem);
  }

  @Test
  public void wrapBreaksAtCaretsAndKeepsLinesWithinTheWidth() throws Exception {
    Game.start();
    // '^' forces a line break, so '^^' leaves an empty line between "v 1.0" and the text.
    Vector lines = TextLayout.wrap(BaseScreen.bodyFont, "Vendor ^v 1.0 ^^" + BaseScreen.texts[3][0], 120);
    assertEquals("Vendor", lines.elementAt(0));
    assertEquals("v 1.0", lines.elementAt(1));
    assertEquals("", lines.elementAt(2));
    StringBuffer text = new StringBuffer();
    // Each wrapped line fits in 120 pixels, and the lines joined with single spaces must restore
    // the text.
    for (int i = 3; i < lines.size(); i++) {
      assertTrue(BaseScreen.bodyFont.font.stringWidth((String) lines.elementAt(i)) <= 120);
      text.append(i > 3 ? " " : "").append(lines.elementAt(i));
    }
    assertEquals(BaseScreen.texts[3][0], text.toString());
  }

  @Test
  public void rectanglesSharingAnEdgeOverlap() {
    // Arguments are two rectangles as x, y, width, height, and touching edges count: x 10 meets
    // the first box's right edge at 0 + 10, x 11 leaves a gap, and y -6 with height 5 ends at -1.
    assertTrue(GameScreen.rectsOverlap(0, 0, 10, 10, 10, 0, 5, 5));
    assertTrue(GameScreen.rectsOverlap(0, 0, 10, 10, 0, 10, 5, 5));
    assertFalse(GameScreen.rectsOverlap(0, 0, 10, 10, 11, 0, 5, 5));
    assertFalse(GameScreen.rectsOverlap(0, 0, 10, 10, 0, -6, 5, 5));
  }

  @Test
  public void edgeSweepsGiveTheOctantsThePhysicsReads() throws Exception {
    GameScreen game = Game.play(1, 0);
    Player p = game.player;
    int w = BaseScreen.width, h = BaseScreen.height, s = Player.width;
    // A box touching the floor: 5 or 7 are handled as a floor.
    assertTrue(game.sweepCollide(0, h, w, 1, 100, h - s, s, s, 0, 0, 1));
    assertTrue(p.surfaceType == 5 || p.surfaceType == 7);
    // At the left wall: 0 or 1 push right; at the right wall: 2 or 3 push left.
    assertTrue(game.sweepCollide(1, 1, 0, h, 0, 100, s, s, 0, 0, 1));
    assertTrue(p.surfaceType == 0 || p.surfaceType == 1);
    assertTrue(game.sweepCollide(w, 0, 0, h, w - s, 100, s, s, 0, 0, 1));
    assertTrue(p.surfaceType == 2 || p.surfaceType == 3);
    // Three pixels off the floor or a wall nothing is touched.
    assertFalse(game.sweepCollide(0, h, w, 1, 100, h - s - 3, s, s, 0, 0, 1));
    assertFalse(game.sweepCollide(1, 1, 0, h, 4, 100, s, s, 0, 0, 1));
  }

  @Test
  public void aLaserFiresForTenOfEverySixtyOneUpdates() throws Exception {
    GameScreen game = Game.play(1, 0);
    LaserBeam beam = new LaserBeam(game, 30, 100, (byte) 0);
    int visible = 0;
    // Over two 61-update cycles the beam must be visible 20 times, and only while frameCounter is
    // 30 to 39, so ten updates per cycle.
    for (int i = 1; i <= 61 * 2; i++) {
      beam.update();
      if (beam.visible) {
        visible++;
        assertTrue(beam.frameCounter >= 30 && beam.frameCounter < 40);
      }
    }
    assertEquals(20, visible);
  }
}
