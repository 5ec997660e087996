package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The state, keys, strings, fonts and saved data shared by MenuScreen and GameScreen.
 */
public abstract class BaseScreen {

  static final String STORE_NAME = "settings";

  static int width;
  static int height;

  MainCanvas canvas;
  Menu menu;
  byte state;
  byte subState;
  byte selected;
  byte selectedItem;
  byte selectedSubItem;
  int stateFrame;
  String items[];
  Vector lines;
  Vector popupLines;
  Vector titleLines;
  Vector scoreLines;
  /**
   * The key bits seen by the current tick. Presses collect in pendingKeys until update moves them
   * here, so a press released before the tick is still seen once.
   */
  int pressedKeys;
  private int pendingKeys;
  byte quickStart;
  int level;
  static int score;
  int lives;
  int levelTotal;
  int blinkTimer;
  int frameCount;

  static String texts[][] = {
      {"OK", "", "Yes", "No", "Skip", "Back", "Enable sound?", "Do you want to exit?", "Loading...", "", "",
          "Volume", "Music", "", "Quit to main menu?", "", "Off", "On", "New high score! Enter your name",
          "Name", "Score"},
      {"Start", "Settings", "Instructions", "High Scores", "About", "Exit"},
      {"Continue", "New Game"},
      {"The station's reactor is failing. Fly through its halls, collect every fuel cell and keep clear"
          + " of the lasers and the guards that close in on you.", "",
          "Collect the fuel cells of each of the 15 levels while lasers and enemies close in."},
      {""},
      {"Resume", "Volume", "Music", "Main Menu"}};

  static int savedLevel = 1;
  static int savedScore;
  /**
   * Entries are "name^score", highest score first.
   */
  static String topScores[] = {"PILOT^5000", "ACE^4000", "ROOKIE^3000", "CADET^2000", "NOVICE^1000"};
  static int rgbBuffer[];
  static Image fuelCellImage;

  static GameFont titleFont = new GameFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 0xffffff);
  static GameFont bodyFont = new GameFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0xffffff);
  static GameFont hintFont = new GameFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0xffe373);
  static GameFont itemFont = new GameFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL), 0xffffff);
  static GameFont scoreFont = new GameFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 0xffe373);
  static int lineHeight = bodyFont.font.getHeight() + 2;

  /**
   * 1 is on and 0 is off.
   */
  static byte musicOn = 1;
  static byte sfxOn = 1;
  static byte transitionState;

  BaseScreen(MainCanvas canvas) {
    this.canvas = canvas;
  }

  /**
   * Called once per tick before the tick reads pressedKeys.
   */
  public void update() {
    pressedKeys = pendingKeys;
    pendingKeys = 0;
  }

  public void handleKeyPress(int keyCode) {
    pendingKeys |= toAction(keyCode);
  }

  public void handleKeyRelease(int keyCode) {
  }

  /**
   * Digits 0..9 give 1 << digit, the game actions UP, DOWN, LEFT, RIGHT and FIRE give 1024, 2048,
   * 4096, 8192 and 16384, and the left and right soft keys give 32768 and 65536.
   */
  final int toAction(int keyCode) {
    if (keyCode == -6)
      return 32768;
    if (keyCode == -7)
      return 65536;
    if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
      return 1 << (keyCode - Canvas.KEY_NUM0);
    int action = 0;
    try {
      action = canvas.getGameAction(keyCode);
    } catch (IllegalArgumentException e) {
    }
    switch (action) {
      case Canvas.UP:
        return 1024;
      case Canvas.DOWN:
        return 2048;
      case Canvas.LEFT:
        return 4096;
      case Canvas.RIGHT:
        return 8192;
      case Canvas.FIRE:
        return 16384;
    }
    return 0;
  }

  final void drawFrame(Graphics g, int x, int y, int w, int h) {
    g.setClip(x, y, w, h);
  }

  /**
   * A null label draws nothing on its side.
   */
  final void drawSoftKeys(Graphics g, String left, String right) {
    if (left != null)
      hintFont.drawText(g, left, 2, height - 2, (byte) (Graphics.BOTTOM | Graphics.LEFT));
    if (right != null)
      hintFont.drawText(g, right, width - 2, height - 2, (byte) (Graphics.BOTTOM | Graphics.RIGHT));
  }

  /**
   * Reads the saved settings, progress and top scores, then makes the translucent overlay and loads
   * the fuel cell sheet.
   */
  static void initStatics() {
    try {
      RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
      if (store.getNumRecords() > 0) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        SoundSettings.setVolume(in.readInt());
        musicOn = in.readByte();
        sfxOn = in.readByte();
        savedLevel = in.readInt();
        savedScore = in.readInt();
        topScores = new String[in.readInt()];
        for (int i = 0; i < topScores.length; i++)
          topScores[i] = in.readUTF();
      }
      store.closeRecordStore();
    } catch (Exception e) {
      System.out.println("Error in BaseScreen.initStatics() : " + e);
    }
    rgbBuffer = new int[width * height];
    for (int i = 0; i < rgbBuffer.length; i++)
      rgbBuffer[i] = 0x99000000;
    fuelCellImage = GameUtil.loadImage("/fuelcell.png");
  }

  /**
   * Writes volume, music, sound, progress and top scores as record 1 of one record store.
   */
  static void saveSettings() {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeInt(SoundSettings.getVolume());
      out.writeByte(musicOn);
      out.writeByte(sfxOn);
      out.writeInt(savedLevel);
      out.writeInt(savedScore);
      out.writeInt(topScores.length);
      for (int i = 0; i < topScores.length; i++)
        out.writeUTF(topScores[i]);
      byte data[] = bytes.toByteArray();
      RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
      if (store.getNumRecords() == 0)
        store.addRecord(data, 0, data.length);
      else
        store.setRecord(1, data, 0, data.length);
      store.closeRecordStore();
    } catch (Exception e) {
      System.out.println("Error in BaseScreen.saveSettings() : " + e);
    }
  }

  public static void release() {
    rgbBuffer = null;
    fuelCellImage = null;
  }
}
