// Replacement for the log library (not served): hands each message on to Android's log.
package com.litesuits.android.log;

public class Log {

	public static int i(String tag, Object msg) {
		return android.util.Log.i(tag, String.valueOf(msg));
	}
}
