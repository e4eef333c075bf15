// Stand-in for the streaming report SDK's speed probe (its insides, not served): keeps the context and the switch it is given, and logs each call; it measures nothing.
package com.pili.pldroid.report.speed;

import android.content.Context;
import android.util.Log;

public class c {

	private static final c INSTANCE = new c();

	private Context context;

	private boolean enabled;

	public static c a() {
		return INSTANCE;
	}

	public void a(boolean enabled) {
		this.enabled = enabled;
		Log.i("report", "speed probe enabled: " + enabled);
	}

	public void a(Context context) {
		this.context = context;
		Log.i("report", "speed probe set up");
	}

	public void b() {
		Log.i("report", "speed probe started: " + (enabled && context != null));
	}
}
