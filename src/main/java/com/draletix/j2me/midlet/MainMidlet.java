/*
 * The MIDP entry point. The constructor configures the app and gets the Display. startApp asks
 * Launcher.launch whether to quit at once or to show a MainCanvas. Pause and resume are forwarded
 * to that canvas, and exit is deferred to an ExitTask on a Timer.
 */
package com.draletix.j2me.midlet;

import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.BaseScreen;
import unnamed.Launcher;
import unnamed.MainCanvas;
import unnamed.SoundSettings;

public class MainMidlet extends MIDlet {
  public static MainCanvas mainCanvas;
  public static Display display;
  private Timer exitTimer;
  private boolean started;

  public static MainMidlet instanceMidlet;

  public MainMidlet() {
    AppConfig.setup(this);
    display = Display.getDisplay(this);
  }

  public void startApp() {
    // The first successful call launches; later calls come from resuming after pauseApp and only
    // re-notify the canvas. If launch throws, started stays false, so the next startApp tries
    // again.
    if (!started) {
      try {
        byte retVal = Launcher.launch(this);

        System.out.println("retVal = " + retVal);
        // A return of 1 ends the midlet without creating a canvas, and started is still set to
        // true afterwards.
        if (retVal == 1) {
          destroyApp(true);
          notifyDestroyed();
        }

        else {
          mainCanvas = new MainCanvas(this);
          display.setCurrent(mainCanvas);
        }

        started = true;
      }

      catch (Exception e) {
        System.out.println("Error in startApp() :- " + e);
        exitMidlet(true);
      }

      catch (java.lang.Throwable e) {
        System.out.println("Error2 in startApp() :- " + e);
        exitMidlet(true);
      }

    } else
      mainCanvas.showNotify();

  }

  public void pauseApp() {
    mainCanvas.hideNotify();
  }

  public void destroyApp(boolean unconditional) {
    SoundSettings.release();
    BaseScreen.release();
  }

  public void exitMidlet(boolean unconditional) {
    // A new Timer runs the exit 500 ms later on its own thread, so exitMidlet returns before
    // destroyApp and notifyDestroyed run.
    exitTimer = new Timer();
    ExitTask exitTask = new ExitTask(this);
    exitTimer.schedule(exitTask, 500L);
  }

}
