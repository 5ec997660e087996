/*
 * Copies four JAD attributes into static fields when setup is given the running MIDlet, and the
 * getters only return those copies. Each value is null before setup runs, and also when the JAD
 * leaves that attribute out.
 */
package com.draletix.j2me.midlet;

import javax.microedition.midlet.MIDlet;

/**
 * The suite's settings, read from the JAD's attributes.
 */
public final class AppConfig {

  private static String siteName;
  private static String siteTag;
  private static String baseUrl;
  private static String gameId;

  /**
   * Must run before any getter is read; SplashScreen would otherwise draw the word null, because
   * "" + null gives "null".
   */
  public static void setup(MIDlet midlet) {
    siteName = midlet.getAppProperty("MIDlet-Vendor");
    siteTag = midlet.getAppProperty("MIDlet-Version");
    baseUrl = midlet.getAppProperty("Ad-Base-URL");
    gameId = midlet.getAppProperty("Ad-Game-Id");
  }

  public static String getSiteName() {
    return siteName;
  }

  public static String getSiteTag() {
    return siteTag;
  }

  public static String getBaseUrl() {
    return baseUrl;
  }

  public static String getGameId() {
    return gameId;
  }
}
