/*
 * Timer task that shuts down the Launcher, releases the midlet's resources through destroyApp,
 * then calls notifyDestroyed; any Throwable along the way is only printed.
 */
package com.draletix.j2me.midlet;

import java.util.TimerTask;

import unnamed.Launcher;

final class ExitTask extends TimerTask {
	ExitTask(MainMidlet midlet) {
		this.midlet = midlet;
	}

	public final void run() {
		System.out.println("Coming 00000");
		try {
			System.out.println("Coming 11111");
			Launcher.shutdown();
			midlet.destroyApp(true);
			System.out.println("Coming 22222");
			midlet.notifyDestroyed();
		}

		catch (java.lang.Throwable e) {
			System.out.println("Error in IASDK.exitAPP " + e);
		}

	}

	private final MainMidlet midlet;
}
