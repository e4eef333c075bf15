// Stand-in for the streaming report SDK's reporter (its insides, not served): logs each call and reports nothing.
package com.pili.pldroid.report;

import android.content.Context;
import android.util.Log;

public class a {

	private static final a INSTANCE = new a();

	public static a a() {
		return INSTANCE;
	}

	public void a(Context context) {
		Log.i("report", "reporter set up");
	}

	public void a(boolean enabled) {
		Log.i("report", "reporter enabled: " + enabled);
	}

	public void b() {
		Log.i("report", "reporter cleared");
	}
}
