// Stand-in for the map SDK's map view (a renderer, not served): a plain view that draws a flat background and my position as a dot, and drags its map with a finger.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);

	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float lastX;

	private float lastY;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		dotPaint.setColor(Color.rgb(30, 100, 230));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			map.dragBy(event.getX() - lastX, event.getY() - lastY);
		}
		lastX = event.getX();
		lastY = event.getY();
		map.touched(event);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(232, 240, 216));
		MyLocationData data = map.myLocationData;
		if (map.myLocationEnabled && data != null) {
			double degrees = map.degreesPerPixel();
			float x = (float) (getWidth() / 2 + (data.longitude - map.target.longitude) / degrees);
			float y = (float) (getHeight() / 2 - (data.latitude - map.target.latitude) / degrees);
			canvas.drawCircle(x, y, 8 * getResources().getDisplayMetrics().density, dotPaint);
		}
	}
}
