package unnamed;

/**
 * Saves the game's progress off the paint thread. It ends once its screen has been released.
 */
public final class GameThread extends Thread {

  private final Object lock;
  private final GameScreen game;
  private int pendingKind;

  GameThread(Object lock, GameScreen game) {
    this.lock = lock;
    this.game = game;
  }

  /**
   * kind 1 is the end of a level, kind 2 leaving for the menu. The saved level and score are the
   * ones resetLevel stored.
   */
  public final void notifyProgress(int kind, int percent, int score, int level) {
    System.out.println("progress " + kind + ": " + percent + "%, level " + level + ", score " + score);
    synchronized (lock) {
      pendingKind = kind;
      lock.notify();
    }
  }

  public final void run() {
    while (true) {
      synchronized (lock) {
        while (pendingKind == 0) {
          try {
            lock.wait();
          } catch (InterruptedException e) {
            return;
          }
        }
        pendingKind = 0;
      }
      BaseScreen.saveSettings();
      if (game.canvas.game != game)
        return;
    }
  }
}
