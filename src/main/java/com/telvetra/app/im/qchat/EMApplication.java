package com.telvetra.app.im.qchat;

import android.app.Application;

/**
 * The app's Application: sets up the IM helper at the start.
 */
public class EMApplication extends Application {

	/** The nickname LoginActivity hands to the IM service after an IM login. */
	public static String currentUserNick = "";

	@Override
	public void onCreate() {
		super.onCreate();
		EMHelper.getInstance().init(this);
	}
}
