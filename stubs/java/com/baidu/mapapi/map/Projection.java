// Stand-in for the map SDK's screen projection (a renderer, not served): a flat projection around the map's centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	public LatLng fromScreenLocation(Point point) {
		Point centre = map.centre();
		double degrees = map.degreesPerPixel();
		return new LatLng(map.target.latitude - (point.y - centre.y) * degrees,
				map.target.longitude + (point.x - centre.x) * degrees);
	}
}
