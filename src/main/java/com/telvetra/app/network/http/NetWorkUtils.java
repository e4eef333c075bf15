/*
 * Reports true only when the connectivity service exists, has an active network, and that network
 * says it is connected.
 */
package com.telvetra.app.network.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether a network connection is up.
 */
public class NetWorkUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without the service the answer is false rather than an exception.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which also counts as offline.
		return info != null && info.isConnected();
	}
}
