// Stand-in for the map SDK's set-up call (a renderer, not served): nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
