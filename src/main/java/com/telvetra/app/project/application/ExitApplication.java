package com.telvetra.app.project.application;

import android.app.Activity;

/**
 * Leaves the app: closes every open screen and the one that asks.
 */
public class ExitApplication {

	private static ExitApplication instance;

	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void exit(Activity activity) {
		ActivitiesStack.getInstance().popAll(true);
		activity.finish();
	}
}
