// Stand-in for the map SDK's map (a renderer, not served): keeps the centre, the zoom level and my position; moves come from the code's calls and from dragging the view, and touches go to the touch listener.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	private final MapView view;

	LatLng target = new LatLng(0, 0);

	private float zoom = 12f;

	boolean myLocationEnabled;

	MyLocationData myLocationData;

	private OnMapTouchListener touchListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMapType(int mapType) {
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		view.invalidate();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return new MapStatus(target, centre());
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.invalidate();
	}

	/** The map draws no overlays, so there is nothing to clear. */
	public void clear() {
	}

	/** The view's centre, or the screen's before the view is laid out. */
	Point centre() {
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			return new Point(view.getWidth() / 2, view.getHeight() / 2);
		}
		DisplayMetrics metrics = view.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels / 2, metrics.heightPixels / 2);
	}

	double degreesPerPixel() {
		return 360.0 / (256 * Math.pow(2, zoom));
	}

	/** A drag by (dx, dy) pixels moves the centre the other way. */
	void dragBy(float dx, float dy) {
		double degrees = degreesPerPixel();
		target = new LatLng(target.latitude + dy * degrees, target.longitude - dx * degrees);
		view.invalidate();
	}

	void touched(MotionEvent event) {
		if (touchListener != null) {
			touchListener.onTouch(event);
		}
	}
}
