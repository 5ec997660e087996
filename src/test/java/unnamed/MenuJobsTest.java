/*
 * Drives the main menu and its sub-screens through key presses sent with Game.press, then checks
 * the menu's state numbers, the settings values and the screen contents. Each test starts from
 * Game.mainMenu() and reads fields of the MenuScreen it returns. The last two tests also cover the
 * MIDlet's pause and resume, and the reloading of settings, scores and the continue point through
 * BaseScreen.release and initStatics. Volume, musicOn and topScores are static and shared, so
 * tests read the current values before changing them.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

import com.draletix.j2me.midlet.MainMidlet;

public class MenuJobsTest {

  /**
   * Reads a declared field by reflection, past private access; the owner is null for a static
   * field such as SoundSettings.player.
   */
  private static Object field(Class<?> c, Object owner, String name) throws Exception {
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(owner);
  }

  @Test
  public void mainMenuWrapsAndOpensEachItem() throws Exception {
    MenuScreen m = Game.mainMenu();
    // '2' moves the selection up and wraps from the first item to index 5, the last of six items;
    // DOWN then wraps back to 0.
    Game.press('2');
    assertEquals(5, m.selectedItem);
    Game.press(Game.DOWN);
    assertEquals(0, m.selectedItem);
    // The state expected after opening each item; item i is reached by pressing '8' i times on a
    // fresh menu, then '5' opens it.
    int[] opens = {7, 8, 13, 10, 11, 12};
    for (int i = 0; i < 6; i++) {
      m = Game.mainMenu();
      for (int k = 0; k < i; k++)
        Game.press('8');
      Game.press('5');
      assertEquals(opens[i], m.state);
    }
  }

  @Test
  public void settingsStepVolumeToggleMusicAndGoBack() throws Exception {
    MenuScreen m = Game.mainMenu();
    Game.press(Game.DOWN);
    Game.press(Game.FIRE);
    assertEquals(8, m.state);
    // Each FIRE adds 10 and turns 100 into 0, so eleven presses walk one full cycle: from 100 it
    // goes 0, 10, ..., 100.
    for (int i = 0; i < 11; i++) {
      int volume = SoundSettings.getVolume();
      Game.press(Game.FIRE);
      assertEquals(volume < 100 ? volume + 10 : 0, SoundSettings.getVolume());
    }
    Game.press(Game.DOWN);
    // musicOn holds 0 or 1 and each FIRE flips it, so 1 - music is the toggled value and a second
    // press restores it.
    byte music = BaseScreen.musicOn;
    Game.press(Game.FIRE);
    assertEquals(1 - music, BaseScreen.musicOn);
    Game.press(Game.FIRE);
    assertEquals(music, BaseScreen.musicOn);
    // RIGHT_SOFT leaves settings for state 6, the same state the instructions screen returns to.
    Game.press(Game.RIGHT_SOFT);
    assertEquals(6, m.state);
  }

  @Test
  public void instructionsGoBackOrStartAGame() throws Exception {
    MenuScreen m = Game.mainMenu();
    Game.press('8');
    Game.press('8');
    Game.press('5');
    assertEquals(13, m.state);
    Game.press(Game.RIGHT_SOFT);
    assertEquals(6, m.state);
    // The two presses of '5' must end with the menu released, so canvas.menu is null, and the game
    // screen in state 14.
    Game.press('5');
    Game.press('5');
    assertNull(Game.canvas.menu);
    assertEquals(14, Game.canvas.game.state);
  }

  @Test
  public void highScoresListNamesAndScoresHighestFirst() throws Exception {
    MenuScreen m = Game.mainMenu();
    for (int i = 0; i < 3; i++)
      Game.press(Game.UP);
    Game.press('5');
    assertEquals(10, m.state);
    // Each topScores entry is a name and a score joined by '^', split into the two columns; scores
    // must not rise down the list, e.g. 900 above 100.
    assertEquals(BaseScreen.topScores.length, m.rightColumn.length);
    for (int i = 0; i < m.leftColumn.length; i++) {
      assertEquals(BaseScreen.topScores[i], m.leftColumn[i] + "^" + m.rightColumn[i]);
      if (i > 0)
        assertTrue(Integer.parseInt(m.rightColumn[i - 1]) >= Integer.parseInt(m.rightColumn[i]));
    }
  }

  @Test
  public void aboutShowsVendorAndVersionThenTheTextWrapped() throws Exception {
    MenuScreen m = Game.mainMenu();
    Game.press('2');
    Game.press('2');
    Game.press('5');
    assertEquals(11, m.state);
    // Vendor and version are read from game.jad relative to the working directory.
    Properties jad = new Properties();
    jad.load(new FileInputStream("game.jad"));
    Vector lines = m.lines;
    assertEquals(jad.getProperty("MIDlet-Vendor"), lines.elementAt(0));
    assertEquals("v " + jad.getProperty("MIDlet-Version"), lines.elementAt(1));
    String text = "";
    for (int i = 0; i < lines.size(); i++) {
      String line = (String) lines.elementAt(i);
      // Each wrapped line must fit the screen width minus 30 pixels, e.g. 210 on a 240-wide
      // screen.
      assertTrue(line, BaseScreen.bodyFont.font.stringWidth(line) <= BaseScreen.width - 30);
      text += i > 2 ? line + " " : "";
    }
    assertEquals(BaseScreen.texts[3][2] + " ", text);
  }

  @Test
  public void pauseAppStopsTheMusicAndStartAppShowsTheGameAsItWas() throws Exception {
    Game.mainMenu();
    Game.canvas.switchScreen(MainCanvas.SCREEN_MENU, (byte) 1);
    Game.press(Game.LEFT_SOFT); // the sound question sets the tracks
    BaseScreen.musicOn = 1;
    // Starts level 1 with a score of 700; LEFT_SOFT and then FIRE on Resume start the theme, so a
    // player exists before pauseApp.
    GameScreen game = Game.play(1, 700);
    Game.press(Game.LEFT_SOFT);
    Game.press(Game.FIRE); // Resume: the theme plays
    assertNotNull(field(SoundSettings.class, null, "player"));
    // pauseApp must drop the sound player, and startApp must show the same canvas again with the
    // game's state, level and score unchanged.
    MainCanvas.midlet.pauseApp();
    assertNull(field(SoundSettings.class, null, "player"));
    MainCanvas.midlet.startApp();
    assertSame(Game.canvas, MainMidlet.mainCanvas);
    assertSame(Game.canvas, MainMidlet.display.getCurrent());
    assertSame(game, Game.canvas.game);
    assertEquals(14, game.state);
    assertEquals(1, game.level);
    assertEquals(700, GameScreen.score);
  }

  @Test
  public void volumeMusicTopScoresAndContinuePointSurviveARestart() throws Exception {
    GameScreen game = Game.play(4, 1234);
    String[] table = {"ZED^900", "AMY^100"};
    BaseScreen.topScores = table;
    // From the menu that LEFT_SOFT opens in the game, these presses change two settings; the
    // values recorded next are the ones expected back after the restart.
    Game.press(Game.LEFT_SOFT);
    Game.press(Game.DOWN);
    Game.press(Game.FIRE);
    Game.press(Game.DOWN);
    Game.press(Game.FIRE);
    int volume = SoundSettings.getVolume();
    byte music = BaseScreen.musicOn;
    Game.press(Game.DOWN);
    Game.press(Game.FIRE);
    Game.press(Game.LEFT_SOFT);
    assertEquals(6, Game.canvas.menu.state);
    ((Thread) field(GameScreen.class, game, "gameThread")).join(2000);
    // Every saved value is overwritten before release and initStatics, so the asserts pass only if
    // initStatics loads the earlier values back.
    SoundSettings.setVolume(55);
    BaseScreen.musicOn = (byte) (1 - music);
    BaseScreen.topScores = new String[0];
    BaseScreen.savedLevel = 1;
    BaseScreen.savedScore = 0;
    BaseScreen.release();
    BaseScreen.initStatics();
    assertEquals(volume, SoundSettings.getVolume());
    assertEquals(music, BaseScreen.musicOn);
    assertArrayEquals(table, BaseScreen.topScores);
    assertEquals(4, BaseScreen.savedLevel);
    assertEquals(1234, BaseScreen.savedScore);
  }
}
