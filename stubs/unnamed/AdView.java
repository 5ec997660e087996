/*
 * STAND-IN for the ad SDK's ad panel, which is not rebuilt here. It shows nothing.
 */
package unnamed;

public final class AdView {

  public void draw() {
  }

  public void dispose() {
  }
}
