/*
 * The menu-side screen, run as a byte state machine. setState does one-time setup for a state and
 * resets stateFrame; the setup covers the ad request, logo images, menu item lists and wrapped
 * text. paintScreen clears the screen to black every frame and draws whatever the current state
 * shows. It uses state, texts, items, the fonts, rgbBuffer and the drawing helpers that this class
 * inherits rather than declares. Menu images are loaded and dropped as a group, and setAdContent
 * fills the ad state.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.draletix.j2me.midlet.AppConfig;

public final class MenuScreen extends BaseScreen {

  /**
   * Ad content is stored by setAdContent; adLoaded switches state 0 from the wait message to this
   * content.
   */
  Image adImage = null;
  String adText = "";
  AdView adPanel = null;
  AdRequest adRequest = null;
  boolean adLoaded = false;
  /**
   * Anchor for wrapped text in states 11, 13 and 14, set in setState.
   */
  int textX;
  int textY;

  /**
   * Three logo frames and their block overlays, loaded in state 1 from files numbered 1 to 3;
   * logoIndex picks which pair state 3 draws.
   */
  Image logoImages[];
  Image logoBlockImages[];
  Image brandLogo;

  byte logoIndex = 0;
  /**
   * State 3 draws the block overlay only while logoFrame is below 3.
   */
  byte logoFrame = 0;

  int brandX = 16;
  int brandY = 219;

  /**
   * Top-left pixel for each logo frame, indexed by logoIndex the same way as blockPositions; both
   * arrays need three rows to match the three images.
   */
  int[][] logoPositions = {
      {
          79, 94
      }, {
          80, 105
      }, {
      79, 98
  }
  };
  int[][] blockPositions = {
      {
          0, 118
      }, {
          39, 0
      }, {
          95, 0
  }
  };

  Image backdrop;
  Image menuItemsImage;
  Image menuButtonImage;
  Image submenuImage;
  Image instructionsImage;
  Image powerupsImage;

  /**
   * Filled by splitLabels from topScores for the two-column table in state 10.
   */
  String leftColumn[];
  String rightColumn[];
  /**
   * Set by state 9; only while this is false does state 13 make the extra soft-key call with Next.
   */
  boolean storySeen;

  public MenuScreen(MainCanvas main) {
    super(main);
  }

  public final void loadImages() {
    // Each image is loaded only when its field is null, so repeated calls keep what is already
    // held.
    if (menu == null)
      menu = new Menu((byte) 0, (byte) 4);
    if (menuItemsImage == null)
      menuItemsImage = GameUtil.loadImage("/menu/menu_items.png");

    if (menuButtonImage == null)
      menuButtonImage = GameUtil.loadImage("/menu/menu_button.png");

    if (submenuImage == null)
      submenuImage = GameUtil.loadImage("/menu/submenu.png");

    if (instructionsImage == null)
      instructionsImage = GameUtil.loadImage("/instructions_screen.png");

    if (powerupsImage == null)
      powerupsImage = GameUtil.loadImage("/powerups_info.png");

  }

  public final void unloadImages() {
    // Dropping the references makes the next loadImages reload them. drawBackdrop, states 6 to 8
    // and state 13 use these fields, so painting those states after this call dereferences null.
    menu = null;
    menuItemsImage = null;
    menuButtonImage = null;
    submenuImage = null;
    instructionsImage = null;
    powerupsImage = null;
    System.gc();
  }

  public static void playTheme(boolean repeat) {
    // Picks one of four themes; case 3 runs only if randomInt includes its upper bound, and any
    // other value plays nothing. Each list also carries the level-complete and level-fail tunes,
    // and repeat passes 100 instead of 0 as the second argument.
    int num = GameUtil.randomInt(0, 3);
    switch (num) {
      case 0:
        if (repeat)
          SoundSettings.play(new String[]{
              "/sounds/theme1.mid", "/sounds/lvlComplete.mid", "/sounds/lvlFail.mid"}, 100);
        else
          SoundSettings.play(new String[]{
              "/sounds/theme1.mid", "/sounds/lvlComplete.mid", "/sounds/lvlFail.mid"}, 0);
        break;

      case 1:
        if (repeat)
          SoundSettings.play(new String[]{
              "/sounds/theme2.mid", "/sounds/lvlComplete.mid", "/sounds/lvlFail.mid"}, 100);
        else
          SoundSettings.play(new String[]{
              "/sounds/theme2.mid", "/sounds/lvlComplete.mid", "/sounds/lvlFail.mid"}, 0);
        break;

      case 2:
        if (repeat)
          SoundSettings.play(new String[]{
              "/sounds/theme3.mid", "/sounds/lvlComplete.mid", "/sounds/lvlFail.mid"}, 100);
        else
          SoundSettings.play(new String[]{
              "/sounds/theme3.mid", "/sounds/lvlComplete.mid", "/sounds/lvlFail.mid"}, 0);
        break;

      case 3:
        if (repeat)
          SoundSettings.play(new String[]{
              "/sounds/theme4.mid", "/sounds/lvlComplete.mid", "/sounds/lvlFail.mid"}, 100);
        else
          SoundSettings.play(new String[]{
              "/sounds/theme4.mid", "/sounds/lvlComplete.mid", "/sounds/lvlFail.mid"}, 0);
        break;

    }
  }

  /**
   * stateFrame is reset to 0 on every state change. States 7 (with quickStart 1) and 9 re-enter
   * setState. State 9 sets storySeen only after state 13 has been set up.
   */
  public final void setState(byte n) {
    state = n;
    stateFrame = 0;
    switch (state) {
      case 0:
        // The ad URL is built from the configured base URL, the game id, the screen size and fixed
        // msisdn and reqID values, and loading starts immediately.
        String domain = AppConfig.getBaseUrl();
        String adAppId = AppConfig.getGameId();

        System.out.println("W = " + width + ", H = " + height);

        String url = "" + domain + "adWrapServlet?" + "gid=" + adAppId + "&wd=" + width + "&ht=" + height + "&msisdn=" + "1212121212" + "&reqID=" + "101";

        adRequest = new AdRequest(url);
        adRequest.load();
        break;

      case 127:
        break;

      case 1:
        try {
          // A failed load is printed and skips the remaining loads, so later entries stay null.
          logoImages = new Image[3];
          logoBlockImages = new Image[3];

          for (byte i = 0; i < 3; ++i) {
            logoImages[i] = Image.createImage("/logo/logo" + (i + 1) + ".png");
            logoBlockImages[i] = Image.createImage("/logo/block" + (i + 1) + ".png");
          }

          brandLogo = Image.createImage("/logo/draletix.png");
        } catch (Exception e) {
          System.out.println("Error in MenuScreen() : " + e);
        }
        break;

      case 3:
        break;

      case 4:
        break;

      case 5:
        SoundSettings.play(0, -1);
        break;

      case 6:
        // items gets its own copy of the texts[1] labels, so replacing an entry in items leaves
        // texts[1] unchanged.
        items = new String[texts[1].length];
        System.arraycopy(texts[1], 0, items, 0, items.length);
        break;

      case 7:
        // After the nested call, state holds 14, not 7, because setState overwrites it.
        if (quickStart == 1) {
          setState((byte) 14);
          System.out.println("go to game directly");
        } else {
          System.out.println("go to start game submenu");
          selectedSubItem = 0;
          items = new String[texts[2].length];
          System.arraycopy(texts[2], 0, items, 0, items.length);
        }
        break;

      case 8:
        selectedSubItem = 0;
        break;

      case 9:
        // Once this returns, state is 13, so state 9 is never the current state while painting.
        setState((byte) 13);
        storySeen = true;
        break;

      case 10:
        splitLabels();
        break;

      case 11:
        // Joins the site name, site tag and texts[3][2] with the caret markers, then wraps the
        // result to width - 30 px in bodyFont.
        String plainText = AppConfig.getSiteName() + " ^v " + AppConfig.getSiteTag() + " ^^" + texts[3][2];

        lines = TextLayout.wrap(bodyFont, plainText, width - 30);

        textX = width >> 1;
        // Centres the block vertically: with height 320, 8 lines and lineHeight 20, textY is (320
        // - 160) >> 1 = 80.
        textY = (height - (lines.size() * lineHeight)) >> 1;
        break;

      case 12:
        break;

      case 13:
        textX = width >> 1;
        // The instructions text starts 15 px plus the layout padding below the top edge.
        textY = 10 + TextLayout.padding + 5;
        break;

      case 14:
        // The story text is wrapped using hintFont widths, and textY centres it the same way as
        // state 11.
        lines = TextLayout.wrap(hintFont, texts[3][0], width - 30);
        textX = width >> 1;
        textY = (height - (lines.size() * lineHeight)) >> 1;
        break;
    }
  }

  public final void paintScreen(Graphics g) {
    // Counts every paint regardless of state.
    ++frameCount;
    g.setFont(GameUtil.font);
    drawFrame(g, 0, 0, width, height);
    g.setColor(0);

    // Every state starts from a black screen with white as the current colour.
    g.fillRect(0, 0, width, height);
    g.setFont(GameUtil.font);
    g.setColor(0xffffff);

    switch (state) {
      case 127:
        SplashScreen.paint(g);
        break;

      case 0:
        g.drawString("Advertisement", width >> 1, 10, Graphics.TOP | Graphics.HCENTER);
        if (!adLoaded)
          g.drawString("please wait ...", width >> 1, height >> 1, Graphics.TOP | Graphics.HCENTER);
        else {
          if (adImage != null) {
            g.drawImage(adImage, width >> 1, height >> 1, Graphics.VCENTER | Graphics.HCENTER);
          }
          if ((adText != null) && (!adText.equals(""))) {
            // The text ends 40 px above the bottom edge.
            g.drawString(adText, width >> 1, height - 40, Graphics.BOTTOM | Graphics.HCENTER);
          }

          if (adPanel != null) {
            adPanel.draw();
          }

          // The left soft key shows texts[0][4] only after the ad has loaded.
          drawSoftKeys(g, texts[0][4], "");
        }
        break;

      case 1:
        bodyFont.drawText(g, texts[0][6], width >> 1, height >> 1, (byte) (Graphics.TOP | Graphics.HCENTER));
        drawSoftKeys(g, texts[0][17], texts[0][16]);
        break;

      case 3:
        g.setColor(0xffffff);
        g.fillRect(0, 0, width, height);
        if (logoFrame < 3) {
          g.drawImage(logoBlockImages[logoIndex], blockPositions[logoIndex][0], blockPositions[logoIndex][1], Graphics.TOP | Graphics.LEFT);
        }
        g.drawImage(logoImages[logoIndex], logoPositions[logoIndex][0], logoPositions[logoIndex][1], Graphics.TOP | Graphics.LEFT);

        // The brand logo sits at a fixed 16, 219 on every logo frame.
        g.drawImage(brandLogo, brandX, brandY, Graphics.TOP | Graphics.LEFT);
        break;

      case 4:
        hintFont.drawText(g, texts[0][8], width >> 1, height - 20, (byte) (Graphics.BOTTOM | Graphics.HCENTER));
        // The 200 px track is drawn in white. Each stateFrame step fills 20 px, so stateFrame 10 fills the
        // whole bar.
        g.fillRect(20, height - 15, 200, 3);
        g.setColor(0xffe373);
        g.fillRect(20, height - 15, stateFrame * 20, 3);
        break;

      case 5:
        g.drawImage(backdrop, 0, height, Graphics.BOTTOM | Graphics.LEFT);
        break;

      case 6:
        drawBackdrop(g);
        // y centres menu_items.png vertically. Entries are 29 px apart, so selectedItem 2 puts the
        // button at y + 58, and only the selected label is drawn, over its button.
        int y = (height >> 1) - (menuItemsImage.getHeight() >> 1);
        g.drawImage(menuItemsImage, width >> 1, y, Graphics.TOP | Graphics.HCENTER);
        for (int i = 0; i < items.length; i++) {
          if (i == selectedItem) {
            g.drawImage(menuButtonImage, width >> 1, y + (selectedItem * 29), Graphics.TOP | Graphics.HCENTER);
            titleFont.drawText(g, items[i], width >> 1, y + 2 + (selectedItem * 29), (byte) (Graphics.TOP | Graphics.HCENTER));
          }
        }

        // stateFrame 1 shows a popup box ending 25 px above the bottom. For height 320, 3 lines
        // and lineHeight 20, the box spans 225 to 295 and the text starts at 235.
        if (stateFrame == 1) {
          g.setColor(0);
          g.fillRect(10, (height - 20) - (popupLines.size() * lineHeight) - 15, width - 20, (popupLines.size() * lineHeight) + 10);
          g.setColor(0xffffff);
          g.drawRect(10, (height - 20) - (popupLines.size() * lineHeight) - 15, width - 20, (popupLines.size() * lineHeight) + 10);
          TextLayout.drawLines(g, hintFont, popupLines, 0, lineHeight, width >> 1, (height - 25) - (popupLines.size() * lineHeight), (byte) (Graphics.TOP | Graphics.HCENTER), -1);

          drawSoftKeys(g, null, texts[0][0]);
        }
        break;

      case 7:
        drawBackdrop(g);
        // The submenu starts at y 80 with 29 px rows, and each label is drawn 2 px below its
        // button.
        g.drawImage(submenuImage, (width >> 1) - 2, 80, Graphics.TOP | Graphics.HCENTER);
        for (int i = 0; i < items.length; i++) {
          if (i == selectedSubItem) {
            g.drawImage(menuButtonImage, width >> 1, 80 + (selectedSubItem * 29), Graphics.TOP | Graphics.HCENTER);
            titleFont.drawText(g, items[i], width >> 1, 82 + (selectedSubItem * 29), (byte) (Graphics.TOP | Graphics.HCENTER));
          }

        }

        if (stateFrame == 1) {
          g.setColor(0);
          g.fillRect(10, (height - 20) - (popupLines.size() * lineHeight) - 15, width - 20, (popupLines.size() * lineHeight) + 10);
          g.setColor(0xffffff);
          g.drawRect(10, (height - 20) - (popupLines.size() * lineHeight) - 15, width - 20, (popupLines.size() * lineHeight) + 10);
          TextLayout.drawLines(g, hintFont, popupLines, 0, lineHeight, width >> 1, (height - 25) - (popupLines.size() * lineHeight), (byte) (Graphics.TOP | Graphics.HCENTER), -1);

          drawSoftKeys(g, null, texts[0][0]);
        } else {
          drawSoftKeys(g, null, texts[0][5]);
        }
        break;

      case 8:
        drawBackdrop(g);
        drawOverlay(g);
        titleFont.drawText(g, texts[1][1], width >> 1, 10, (byte) (Graphics.TOP | Graphics.HCENTER));
        g.setColor(0xffffd8);
        int boxY = 0;
        // The highlight rows 80, 120 and 160 sit 5 px above each entry. A selectedSubItem outside
        // 0..2 leaves boxY at 0.
        if (selectedSubItem == 0)
          boxY = 80;
        else if (selectedSubItem == 1)
          boxY = 120;
        else if (selectedSubItem == 2)
          boxY = 160;

        // The highlight box starts 5 px above the row and is 25 px tall.
        g.drawRect(10, boxY - 5, width - 20, 25);
        bodyFont.drawText(g, texts[0][11], 80, 80, (byte) (Graphics.TOP | Graphics.LEFT));
        bodyFont.drawText(g, ":", width >> 1, 80, (byte) (Graphics.TOP | Graphics.LEFT));
        bodyFont.drawText(g, "" + SoundSettings.getVolume(), (width >> 1) + 20, 80, (byte) (Graphics.TOP | Graphics.LEFT));
        bodyFont.drawText(g, texts[0][12], 80, 120, (byte) (Graphics.TOP | Graphics.LEFT));
        bodyFont.drawText(g, ":", width >> 1, 120, (byte) (Graphics.TOP | Graphics.LEFT));
        // musicOn 0 reads texts[0][16] and musicOn 1 reads texts[0][17].
        bodyFont.drawText(g, texts[0][16 + musicOn], (width >> 1) + 20, 120, (byte) (Graphics.TOP | Graphics.LEFT));
        drawSoftKeys(g, null, texts[0][5]);
        break;

      case 9:
        break;

      case 10:
        drawBackdrop(g);
        drawOverlay(g);
        titleFont.drawText(g, texts[1][3], width >> 1, 10, (byte) (Graphics.TOP | Graphics.HCENTER));
        int colX1 = 50;
        int colX2 = 150;
        int colY = 75;
        bodyFont.drawText(g, texts[0][19], colX1, colY, (byte) (Graphics.TOP | Graphics.LEFT));
        bodyFont.drawText(g, texts[0][20], colX2, colY, (byte) (Graphics.TOP | Graphics.LEFT));
        // Rows start at y 105 and step down 25 px. Both columns come from splitLabels and have the
        // same length.
        for (int i = 0; i < leftColumn.length; i++) {
          hintFont.drawText(g, leftColumn[i], colX1, 105 + (i * 25), (byte) (Graphics.TOP | Graphics.LEFT));
          hintFont.drawText(g, rightColumn[i], colX2, 105 + (i * 25), (byte) (Graphics.TOP | Graphics.LEFT));
        }

        drawSoftKeys(g, null, texts[0][5]);
        break;

      case 11:
        drawBackdrop(g);
        drawOverlay(g);
        titleFont.drawText(g, texts[1][4], width >> 1, 10, (byte) (Graphics.TOP | Graphics.HCENTER));
        TextLayout.drawLines(g, bodyFont, lines, 0, lineHeight, textX, textY, (byte) (Graphics.TOP | Graphics.HCENTER), -1);
        drawSoftKeys(g, null, texts[0][5]);
        break;

      case 12:
        drawBackdrop(g);
        drawOverlay(g);
        bodyFont.drawText(g, texts[0][7], width >> 1, height >> 1, (byte) (Graphics.TOP | Graphics.HCENTER));
        drawSoftKeys(g, texts[0][2], texts[0][3]);
        break;

      case 13:
        drawBackdrop(g);
        drawOverlay(g);
        titleFont.drawText(g, texts[1][2], width >> 1, 10, (byte) (Graphics.TOP | Graphics.HCENTER));
        g.drawImage(instructionsImage, width >> 1, 40, Graphics.TOP | Graphics.HCENTER);

        int startX = 10;
        // startY is the image's top when its bottom sits at height - 114. With an image 40 px
        // wide, the image spans startX - 20 to startX + 20 while the clip spans startX to startX +
        // 20, so only the image's right half shows.
        int startY = (height - 30) - (84 + fuelCellImage.getHeight());

        // clip to the left half of the fuel cell image
        g.setClip(startX, startY, fuelCellImage.getWidth() >> 1, fuelCellImage.getHeight());
        g.drawImage(fuelCellImage, startX - (fuelCellImage.getWidth() >> 1), (height - 30) - 84, Graphics.BOTTOM | Graphics.LEFT);

        // The full-screen clip is restored before the labels and power-up image are drawn.
        g.setClip(0, 0, width, height);

        
        int labelOffsetX = 50;
        // Labels are bottom-anchored 28 px apart, at height - 124, - 86, - 58 and - 30; the
        // power-up strip ends at height - 28.
        bodyFont.drawText(g, "Fuel Cells", startX + labelOffsetX, (height - 40) - 84, (byte) (Graphics.BOTTOM | Graphics.LEFT));
        
        g.drawImage(powerupsImage, startX + 10, height - 28, Graphics.BOTTOM | Graphics.LEFT);
        bodyFont.drawText(g, "Extra Life", startX + labelOffsetX, (height - 30) - 56, (byte) (Graphics.BOTTOM | Graphics.LEFT));
        bodyFont.drawText(g, "Freeze Enemies", startX + labelOffsetX, (height - 30) - 28, (byte) (Graphics.BOTTOM | Graphics.LEFT));
        bodyFont.drawText(g, "Protective Shield", startX + labelOffsetX, height - 30, (byte) (Graphics.BOTTOM | Graphics.LEFT));
        
        if (!storySeen)
          drawSoftKeys(g, "Next", texts[0][5]);
        drawSoftKeys(g, null, texts[0][5]);

        break;

      case 14:
        drawBackdrop(g);
        drawOverlay(g);
        titleFont.drawText(g, "STORY", width >> 1, 10, (byte) (Graphics.TOP | Graphics.HCENTER));
        // The story lines are drawn 10 px below the textY set in setState.
        TextLayout.drawLines(g, bodyFont, lines, 0, lineHeight, textX, textY + 10, (byte) (Graphics.TOP | Graphics.HCENTER), -1);
        drawSoftKeys(g, "Next", texts[0][5]);
        break;
    }
  }

  public final void drawBackdrop(Graphics g) {
    // menu is created by loadImages, so that call must come first.
    menu.paint(g);
  }

  /**
   * Blends rgbBuffer over the whole screen with its alpha channel applied, drawn on top of the
   * backdrop.
   */
  public final void drawOverlay(Graphics g) {
    // The scan length is width, so rgbBuffer must hold at least width * height ints.
    g.drawRGB(rgbBuffer, 0, width, 0, 0, width, height, true);
  }

  public final void setAdContent(Vector result) {
    // Elements of any other type are ignored, and when several share a type the last one wins.
    for (int i = 0; i < result.size(); i++) {
      Object obj = result.elementAt(i);
      if (obj instanceof Image) {
        adImage = (Image) obj;
        System.out.println("w = " + adImage.getWidth() + ", h = " + adImage.getHeight());
      } else if (obj instanceof String) {
        adText = (String) obj;
      } else if (obj instanceof AdView) {
        adPanel = (AdView) obj;
      }
    }
    // This is set even for an empty vector, which shows the ad state with no image or text.
    adLoaded = true;
  }

  // each label holds two columns separated by '^'
  private void splitLabels() {
    leftColumn = new String[topScores.length];
    rightColumn = new String[topScores.length];

    for (int i = 0; i < topScores.length; i++) {
      leftColumn[i] = topScores[i].substring(0, topScores[i].indexOf('^'));
      rightColumn[i] = topScores[i].substring(topScores[i].indexOf('^') + 1, topScores[i].length());
    }
  }

}
