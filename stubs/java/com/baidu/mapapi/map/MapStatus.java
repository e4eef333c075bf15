// Stand-in for the map SDK's map status (a renderer, not served): the centre and the screen point it is shown at.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

	public final LatLng target;

	public final Point targetScreen;

	MapStatus(LatLng target, Point targetScreen) {
		this.target = target;
		this.targetScreen = targetScreen;
	}
}
