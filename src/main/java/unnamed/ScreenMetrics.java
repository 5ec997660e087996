package unnamed;

/**
 * The one screen size every screen and sprite reads, as BaseScreen.width and height.
 */
final class ScreenMetrics {

  static void init(int w, int h) {
    BaseScreen.width = w;
    BaseScreen.height = h;
  }
}
