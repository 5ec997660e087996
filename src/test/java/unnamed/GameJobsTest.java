/*
 * Plays whole games through the shared Game harness by pressing keys and ticking the canvas. It
 * asserts on GameScreen state numbers, bonuses, lives and the saved top-score table. The helpers
 * write fields directly, such as a fuel cell's or power-up's position, lives or cells left, to
 * force events that would otherwise wait on random placement. A tick then lets the game react.
 * Every test begins from Game.mainMenu or Game.play, so all tests share one canvas and the static
 * BaseScreen data they change.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import javax.microedition.lcdui.Form;

import com.draletix.j2me.midlet.MainMidlet;

public class GameJobsTest {

  /**
   * A full five-entry table whose lowest score is 20000, so a final score above that is placed.
   * Tests assign clones so that TABLE itself stays intact for later comparisons.
   */
  private static final String[] TABLE = {"A^90000", "B^70000", "C^50000", "D^30000", "E^20000"};

  /**
   * Fails if the level banner is still playing after 100 ticks.
   */
  private static void skipBanner(GameScreen game) {
    for (int i = 0; i < 100 && game.introPlaying; i++)
      Game.tick(1);
    assertFalse(game.introPlaying);
  }

  /** Ticks until the state is reached, at most max ticks. */
  private static void tickUntil(GameScreen game, int state, int max) {
    // Stops early once the state is reached; the assert fails the test if max ticks ran out first.
    for (int i = 0; i < max && game.state != state; i++)
      Game.tick(1);
    assertEquals(state, game.state);
  }

  /** The fuel cell put where the player is, as its random spot could be; the next tick takes it. */
  private static void touchCell(GameScreen game) {
    Game.tick(1);
    game.fuelCellX = game.player.posX;
    game.fuelCellY = game.player.posY;
    // This tick makes the pickup, and cellsLeft drops by one, as playingALevel checks.
    Game.tick(1);
  }

  /** A laser emitter at the left edge whose beam crosses the player, as the game adds them. */
  private static LaserBeam laserAtPlayer(GameScreen game) {
    // An x of LaserBeam.spriteWidth is one of the edge spots that playingALevel accepts for an
    // emitter the game places itself. The player's posY as y lines the beam up with the player.
    LaserBeam laser = new LaserBeam(game, LaserBeam.spriteWidth, game.player.posY, (byte) 0);
    game.beams.addElement(laser);
    // Set to match the vector so the game's count includes the added beam.
    game.beamCount = game.beams.size();
    return laser;
  }

  private static void loseLastLife(GameScreen game) {
    // With one life left the hit ends the game. State 18 is the screen where the left soft key
    // retries the level and the right soft key leaves, as aHitCostsALifeAndTheLastOneEndsTheGame
    // shows.
    game.player.lives = 1;
    laserAtPlayer(game);
    tickUntil(game, 18, 100);
  }

  /** The last fuel cell of the level taken: the score screen. */
  private static void finishLevel(GameScreen game) {
    // A count of 1 makes the next pickup the level's last, which starts the transition to the
    // score screen, state 21.
    game.cellsLeft = 1;
    touchCell(game);
    assertTrue(game.transitioning);
    tickUntil(game, 21, 50);
  }

  /** Power-up of the given type shown by the game's timer and put on the player, who takes it. */
  private static void takePowerUp(GameScreen game, int type) {
    // Forces the power-up to appear on the next tick instead of waiting for the game's own timer.
    game.powerUpTimer = 99;
    Game.tick(1);
    assertTrue(game.powerUpShowing);
    // Overrides the game's chosen type and spot after it appears: 0 freezes enemies, 1 shields and
    // 2 adds a life, as the power-up test checks.
    game.powerUpType = (byte) type;
    game.powerUpX = game.player.posX;
    game.powerUpY = game.player.posY;
    Game.tick(1);
    assertFalse(game.powerUpShowing);
  }

  private static void assertInMenu() {
    // No GameScreen is left on the canvas, and the menu is in state 6, the state that mainMenu's
    // switchScreen call sets.
    assertNull(Game.canvas.game);
    assertEquals(6, Game.canvas.menu.state);
  }

  @Test
  public void newGameShowsStoryThenInstructionsThenLevelOne() throws Exception {
    MenuScreen m = Game.mainMenu();
    // With a saved game present, FIRE on Start opens the Continue and New Game choice (state 7),
    // and UP then '5' picks New Game. The menu's states 14 and 13 are the story and instructions
    // named by the test.
    BaseScreen.savedLevel = 7;
    BaseScreen.savedScore = 1234;
    Game.press(Game.FIRE);
    assertEquals(7, m.state);
    Game.press(Game.UP);
    Game.press('5');
    assertEquals(14, m.state);
    Game.press('5');
    assertEquals(13, m.state);
    Game.press('5');
    GameScreen game = Game.canvas.game;
    assertNotNull(game);
    // The game's state 14 differs from the menu's state 14, since each screen numbers its own
    // states. New Game ignores the saved level 7 and score 1234.
    assertEquals(14, game.state);
    assertEquals(1, game.level);
    assertEquals(0, BaseScreen.score);
    assertTrue(game.introPlaying);
  }

  @Test
  public void continueStartsAtTheSavedLevelAndScore() throws Exception {
    // Game.play's two FIRE presses take Continue, so savedLevel 4 and savedScore 2500 apply; level
    // 4 has 10 cells and one enemy.
    GameScreen game = Game.play(4, 2500);
    assertEquals(4, game.level);
    assertEquals(2500, BaseScreen.score);
    assertEquals(10, game.cellsLeft);
    assertEquals(1, game.enemies.length);
  }

  @Test
  public void playingALevel() throws Exception {
    Game.mainMenu();
    BaseScreen.savedLevel = 1;
    Game.press(Game.FIRE);
    Game.press(Game.FIRE);
    GameScreen game = Game.canvas.game;
    Player p = game.player;
    assertTrue(game.introPlaying);
    skipBanner(game);
    Game.tick(1);
    int y = p.posY, x = p.posX;
    // Key '2' maps to 1 << 2 = 4 in toAction and lifts the player within 4 ticks.
    Game.press('2');
    Game.tick(4);
    assertTrue(p.posY < y);
    // keyPressed and keyReleased are called directly because press releases after a single tick,
    // and a held direction needs 6.
    Game.canvas.keyPressed(Game.LEFT);
    Game.tick(6);
    Game.canvas.keyReleased(Game.LEFT);
    assertTrue(p.posX < x);
    Game.tick(40);
    x = p.posX;
    Game.press(Game.UP);
    Game.canvas.keyPressed(Game.RIGHT);
    Game.tick(6);
    Game.canvas.keyReleased(Game.RIGHT);
    assertTrue(p.posX > x);
    Game.tick(75); // landed, and a count shown by a cell met in flight has gone

    int cells = game.cellsLeft;
    touchCell(game);
    assertEquals(cells - 1, game.cellsLeft);
    // A pickup shows the count of cells left.
    assertTrue(game.showCellsLeft);
    Game.tick(1);
    // One tick later the new cell no longer meets the player's box, which starts 8 pixels below
    // posY and is 30 tall. The cell's box is 20 by 19, offset 8 on each axis.
    assertFalse(GameScreen.rectsOverlap(p.posX, p.posY + 8, Player.width, 30, game.fuelCellX + 8,
        game.fuelCellY + 8, 20, 19));
    // Taking cells down to 4 left brings in the first laser, set spriteWidth in from one of the
    // four edges.
    while (game.cellsLeft > 4)
      touchCell(game);
    Game.tick(1);
    assertEquals(1, game.beams.size());
    LaserBeam laser = (LaserBeam) game.beams.elementAt(0);
    int edge = LaserBeam.spriteWidth;
    assertTrue(laser.posX == edge || laser.posX == BaseScreen.width - edge || laser.posY == edge
        || laser.posY == BaseScreen.height - edge);
    // The beam must switch on within 61 ticks.
    for (int i = 0; i < 61 && !laser.visible; i++)
      Game.tick(1);
    assertTrue(laser.visible);

    // Level 6 has two enemies; both must move within 3 ticks without reaching the player at its
    // start spot.
    game = Game.play(6, 0);
    int y0 = game.enemies[0].posY, y1 = game.enemies[1].posY;
    Game.tick(3);
    assertNotEquals(y0, game.enemies[0].posY);
    assertNotEquals(y1, game.enemies[1].posY);
    assertFalse("hit by enemies far away", game.player.exploding || game.player.respawning);
  }

  @Test
  public void theCrossingEnemyHitsTheWalkingPlayer() throws Exception {
    GameScreen game = Game.play(2, 0);
    Obstacle enemy = game.enemies[0];
    assertEquals(2, enemy.kind);
    // Waiting for the enemy to leave frame 0 while LEFT starts the walk means both sprites collide
    // on later frames of their grid sheets.
    for (int i = 0; i < 10 && enemy.sprite.getFrame() == 0; i++)
      Game.tick(1);
    Game.canvas.keyPressed(Game.LEFT);
    Game.tick(1);
    assertTrue(enemy.sprite.getFrame() > 0 && game.player.sprite.getFrame() > 0);
    // Both the fields and the sprite are moved onto the player.
    enemy.posX = game.player.posX;
    enemy.posY = game.player.posY;
    enemy.sprite.setPosition(enemy.posX, enemy.posY);
    Game.tick(1);
    Game.canvas.keyReleased(Game.LEFT);
    assertTrue(game.player.exploding);
    for (int i = 0; i < 40 && (game.player.exploding || game.player.respawning); i++)
      Game.tick(1);
    // A single hit costs one life, taking it from 3 to 2.
    assertEquals(2, game.player.lives);
  }

  @Test
  public void powerUpsFreezeShieldAndExtraLife() throws Exception {
    GameScreen game = Game.play(5, 0);
    // A power-up nobody takes vanishes within 100 ticks.
    game.powerUpTimer = 99;
    Game.tick(1);
    assertTrue(game.powerUpShowing);
    Game.tick(100);
    assertFalse(game.powerUpShowing);

    takePowerUp(game, 0);
    assertTrue(game.frozen);
    // 20 plus 40 ticks passes the 50-tick freeze, and 2 more ticks let the enemy move again.
    int x = game.enemies[0].posX;
    Game.tick(20);
    assertEquals(x, game.enemies[0].posX);
    Game.tick(40); // a power-up lasts 50 ticks
    assertFalse(game.frozen);
    Game.tick(2);
    assertNotEquals(x, game.enemies[0].posX);

    LaserBeam laser = laserAtPlayer(game);
    takePowerUp(game, 1);
    assertTrue(game.shieldActive);
    // Waits up to 40 ticks for the beam's counter to reach 31, when it has switched off. The
    // player still has 3 lives and is not exploding, which shows the shield blocked the beam.
    for (int i = 0; i < 40 && laser.frameCounter < 31; i++)
      Game.tick(1);
    assertFalse(laser.visible);
    assertFalse(game.player.exploding);
    assertEquals(3, game.player.lives);

    // Type 2 takes lives from 3 to 4 one tick later and shows the lives panel.
    takePowerUp(game, 2);
    Game.tick(1);
    assertEquals(4, game.player.lives);
    assertTrue(game.livesPanelShowing);
  }

  @Test
  public void aHitCostsALifeAndTheLastOneEndsTheGame() throws Exception {
    GameScreen game = Game.play(1, 0);
    Player p = game.player;
    touchCell(game); // 7 cells left, 8 again when the level restarts
    laserAtPlayer(game);
    for (int i = 0; i < 40 && !p.exploding; i++)
      Game.tick(1);
    assertTrue(p.exploding);
    for (int i = 0; i < 20 && (p.exploding || p.respawning); i++)
      Game.tick(1);
    assertEquals(2, p.lives);
    // The restart resets the cells to 8 and clears every beam.
    assertEquals(8, game.cellsLeft);
    assertEquals(0, game.beams.size());

    loseLastLife(game);
    // LEFT_SOFT after game over restarts level 1 with 3 lives and its banner.
    Game.press(Game.LEFT_SOFT);
    assertEquals(14, game.state);
    assertTrue(game.introPlaying);
    assertEquals(3, p.lives);
    assertEquals(1, game.level);

    skipBanner(game);
    loseLastLife(game);
    BaseScreen.topScores = TABLE.clone();
    // A score far below TABLE's lowest 20000 skips name entry and goes straight to the menu.
    Game.press(Game.RIGHT_SOFT);
    assertInMenu();
  }

  @Test
  public void levelCompleteShowsTheScoreAndGoesOn() throws Exception {
    GameScreen game = Game.play(1, 1000);
    game.player.lives = 2; // as after a lost life
    Game.press('2');
    finishLevel(game);
    assertTrue(game.timeBonus >= 0 && game.timeBonus <= 10000);
    // For example, 12 elapsed seconds give 10000 - 1200 = 8800. Two lives give a life bonus of
    // 1000, so the total is 8 × 100 + 8800 + 1000 = 10600, and the score becomes 11600.
    assertEquals(10000 - game.elapsedSeconds * 100, game.timeBonus);
    assertEquals(2 * 500, game.lifeBonus);
    assertEquals(8 * 100 + game.timeBonus + game.lifeBonus, game.levelTotal);
    assertEquals(1000 + game.levelTotal, BaseScreen.score);
    // '5' leaves the score screen for the banner of level 2 and saves 2 as the level to continue
    // from.
    Game.press('5');
    assertEquals(14, game.state);
    assertEquals(2, game.level);
    assertTrue(game.introPlaying);
    skipBanner(game);
    assertEquals(1, game.enemies.length);
    assertEquals(2, BaseScreen.savedLevel);
  }

  @Test
  public void completingLevel15ShowsTheWinScreen() throws Exception {
    GameScreen game = Game.play(1, 0);
    Game.press('2');
    // Jumping to 14 makes the next finish lead to level 15, which has 28 cells.
    game.level = 14; // its last cell taken next
    finishLevel(game);
    Game.press('5');
    skipBanner(game);
    assertEquals(15, game.level);
    assertEquals(28, game.cellsLeft);
    finishLevel(game);
    Game.press('5');
    assertEquals(20, game.state);
    BaseScreen.topScores = TABLE.clone();
    Game.press('5');
    // Reaching name entry (22) means the final score beat TABLE's lowest, 20000.
    assertEquals(22, game.state);
  }

  /** Game over with a score of 40000 and more, which makes TABLE: the name entry. */
  private static GameScreen nameEntry() throws Exception {
    // Starting from 40000, the final score must land between C^50000 and D^30000.
    GameScreen game = Game.play(1, 40000);
    loseLastLife(game);
    BaseScreen.topScores = TABLE.clone();
    Game.press(Game.RIGHT_SOFT);
    assertEquals(22, game.state);
    return game;
  }

  @Test
  public void highScoreNameIsEnteredAndPlacedOrCancelled() throws Exception {
    GameScreen game = nameEntry();
    for (int i = 0; i < 7; i++) {
      Game.press('0');
      Game.press(Game.RIGHT);
    }
    Game.press(Game.LEFT_SOFT);
    assertEquals(22, game.state);
    assertArrayEquals(TABLE, BaseScreen.topScores);
    Game.press(Game.DOWN);
    Game.press(Game.DOWN);
    for (int i = 0; i < 6; i++)
      Game.press(Game.LEFT);
    Game.press(Game.UP);
    Game.press(Game.UP);
    Game.press(Game.RIGHT);
    Game.press(Game.DOWN);
    int score = BaseScreen.score;
    assertTrue(score > 40000 && score < 50000);
    Game.press(Game.LEFT_SOFT);
    assertInMenu();
    // The name "YA    B" keeps its four blanks. The new entry takes index 3, and E^20000 falls
    // off, leaving five entries.
    assertArrayEquals(new String[] {"A^90000", "B^70000", "C^50000", "YA    B^" + score, "D^30000"},
        BaseScreen.topScores);

    nameEntry();
    // RIGHT_SOFT cancels the entry and leaves TABLE unchanged.
    Game.press(Game.RIGHT_SOFT);
    assertInMenu();
    assertArrayEquals(TABLE, BaseScreen.topScores);
  }

  @Test
  public void pauseMenuResumesOrQuitsAndOpensWhenHidden() throws Exception {
    GameScreen game = Game.play(1, 0);
    Game.press(Game.LEFT_SOFT);
    assertEquals(19, game.state);
    assertEquals("Resume", game.items[0]);
    // The Volume and Music items carry their current setting after the label, so only the prefix
    // is checked.
    assertTrue(game.items[1].startsWith("Volume"));
    assertTrue(game.items[2].startsWith("Music"));
    assertEquals("Main Menu", game.items[3]);
    Game.press(Game.FIRE);
    assertEquals(14, game.state);
    Game.press(Game.LEFT_SOFT);
    // Three DOWN presses reach Main Menu, and FIRE opens its confirmation (subState 1). RIGHT_SOFT
    // declines it, and the second FIRE followed by LEFT_SOFT confirms.
    for (int i = 0; i < 3; i++)
      Game.press(Game.DOWN);
    Game.press(Game.FIRE);
    assertEquals(1, game.subState);
    Game.press(Game.RIGHT_SOFT);
    assertEquals(0, game.subState);
    assertEquals(19, game.state);
    Game.press(Game.FIRE);
    Game.press(Game.LEFT_SOFT);
    assertInMenu();

    game = Game.play(1, 0); // then another screen shows: MainCanvas.run pauses the game
    MainMidlet.display.setCurrent(new Form("x"));
    // Sleeps instead of ticking, because the pause comes from the canvas's own thread. Waits at
    // most 40 × 50 ms = 2 s.
    for (int i = 0; i < 40 && game.state != 19; i++)
      Thread.sleep(50);
    MainMidlet.display.setCurrent(Game.canvas);
    assertEquals(19, game.state);
  }
}
