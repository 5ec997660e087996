/*
 * STAND-IN for the ad SDK's launcher, which is not rebuilt here. launch always lets the MIDlet go
 * on; shutdown does nothing.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class Launcher {

  /**
   * 0 lets the MIDlet go on; 1 would end it.
   */
  public static byte launch(MIDlet midlet) {
    return 0;
  }

  public static void shutdown() {
  }
}
