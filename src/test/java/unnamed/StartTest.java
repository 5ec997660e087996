/*
 * Starts the MIDlet on the emulator and checks its canvas is shown at 240 by 320. The tests follow
 * startup from the sound question through states 3, 4 and 5 to the main menu's state 6.
 * switchScreen(SCREEN_MENU, 1) puts the menu at the sound question, where the soft keys set the
 * volume.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import com.draletix.j2me.midlet.MainMidlet;

public class StartTest {

  @Test
  public void midletShowsItsCanvasOnTheEmulator() throws Exception {
    MainCanvas canvas = Game.start();
    assertSame(canvas, MainMidlet.display.getCurrent());
    assertTrue(canvas.isShown());
    assertEquals(240, BaseScreen.width);
    assertEquals(320, BaseScreen.height);
  }

  @Test
  public void soundQuestionLogoLoadingAndSplashLeadToTheMainMenu() throws Exception {
    MainCanvas canvas = Game.start();
    canvas.switchScreen(MainCanvas.SCREEN_MENU, (byte) 1);
    MenuScreen m = canvas.menu;
    Game.press(Game.LEFT_SOFT);
    assertEquals(3, m.state);
    assertEquals(100, SoundSettings.getVolume());
    // 41 ticks move state 3 to 4; 5 more fill the bar to frame 5 and allocate rgbBuffer; 6 more
    // reach state 5, and '7' leads to state 6.
    Game.tick(41);
    assertEquals(4, m.state);
    Game.tick(5);
    assertEquals(5, m.stateFrame); // the loading bar fills one step a tick
    assertNotNull(BaseScreen.rgbBuffer);
    Game.tick(6);
    assertEquals(5, m.state);
    Game.press('7');
    assertEquals(6, m.state);
  }

  @Test
  public void rightSoftKeyAtTheSoundQuestionMutes() throws Exception {
    MainCanvas canvas = Game.start();
    canvas.switchScreen(MainCanvas.SCREEN_MENU, (byte) 1);
    // UP does not answer the question, so the state stays 1; RIGHT_SOFT answers it and sets the
    // volume to 0.
    Game.press(Game.UP);
    assertEquals(1, canvas.menu.state);
    Game.press(Game.RIGHT_SOFT);
    assertEquals(3, canvas.menu.state);
    assertEquals(0, SoundSettings.getVolume());
  }
}
