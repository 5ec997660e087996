package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The music: the track list and volume chosen at the sound question, played through
 * javax.microedition.media while musicOn is 1.
 */
public final class SoundSettings {

  private static String tracks[];
  private static int volume = 100;
  private static Player player;

  /**
   * Sets the tracks (0 theme, 1 level complete, 2 level failed) and the volume.
   */
  public static void play(String files[], int level) {
    tracks = files;
    volume = level;
  }

  /**
   * Plays one track; loops of -1 repeats it until stopped. A player that cannot be made is logged.
   */
  public static void play(int track, int loops) {
    stopMusic();
    if (tracks == null || BaseScreen.musicOn != 1)
      return;
    try {
      player = Manager.createPlayer(SoundSettings.class.getResourceAsStream(tracks[track]), "audio/midi");
      player.realize();
      player.setLoopCount(loops);
      applyVolume();
      player.start();
    } catch (Exception e) {
      System.out.println("Error in SoundSettings.play() : " + e);
      player = null;
    }
  }

  public static void stopMusic() {
    if (player != null) {
      try {
        player.stop();
      } catch (Exception e) {
      }
      player.close();
      player = null;
    }
  }

  public static int getVolume() {
    return volume;
  }

  /**
   * 0..100, applied to the playing track at once.
   */
  public static void setVolume(int level) {
    volume = level;
    applyVolume();
  }

  private static void applyVolume() {
    if (player != null) {
      VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
      if (control != null)
        control.setLevel(volume);
    }
  }

  public static void release() {
    stopMusic();
    tracks = null;
  }
}
