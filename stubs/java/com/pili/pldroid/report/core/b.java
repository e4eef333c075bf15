// Stand-in for the streaming report SDK's core (its insides, not served): logs each call and sends nothing.
package com.pili.pldroid.report.core;

import android.content.Context;
import android.util.Log;

public class b {

	private static final b INSTANCE = new b();

	public static b a() {
		return INSTANCE;
	}

	public void a(Context context) {
		Log.i("report", "core started");
	}

	public void b(Context context) {
		Log.i("report", "core stopped");
	}
}
