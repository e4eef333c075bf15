/*
 * Both methods read the current display metrics of the given context's resources; nothing is
 * cached between calls.
 */
package com.telvetra.app.project.utils;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class ScreenUtils {

	public static int getScreenW(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenH(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
