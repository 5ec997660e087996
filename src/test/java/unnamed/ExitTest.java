/*
 * Checks the main menu's exit question: declining returns to the menu, and confirming ends the
 * MIDlet. Confirming must also release the shared overlay buffer and save the settings to the
 * record store.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

  @Test
  public void exitAsksNoReturnsYesSavesAndEndsTheMidlet() throws Exception {
    MenuScreen m = Game.mainMenu();
    Game.press(Game.UP);
    Game.press('5');
    assertEquals(12, m.state);
    Game.press(Game.RIGHT_SOFT);
    assertEquals(6, m.state);
    Game.press('5');
    assertEquals(12, m.state);
    assertSame(MainCanvas.midlet, MIDletBridge.getCurrentMIDlet());
    SoundSettings.setVolume(30);
    Game.press(Game.LEFT_SOFT);
    // Polls up to 60 times at 50 ms, about 3 s, for MicroEmulator to drop the MIDlet.
    for (int i = 0; i < 60 && MIDletBridge.getCurrentMIDlet() == MainCanvas.midlet; i++)
      Thread.sleep(50); // ExitTask runs 500 ms later
    assertNotSame(MainCanvas.midlet, MIDletBridge.getCurrentMIDlet());
    assertNull(BaseScreen.rgbBuffer);
    // Resetting to 100 and then reloading proves that 30 came back from the saved record.
    SoundSettings.setVolume(100);
    BaseScreen.initStatics();
    assertEquals(30, SoundSettings.getVolume());
  }
}
