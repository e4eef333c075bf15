/*
 * A GLSurfaceView whose touch events go first through a GestureDetector; single taps reach the
 * Listener set with setListener, and any event the detector does not consume falls back to the
 * surface's own touch handling.
 */
package com.telvetra.app.qfund.ui.online;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The anchor's camera preview, drawn by the streaming manager; a tap on it is handed to its
 * listener.
 */
public class CameraPreviewFrameView extends GLSurfaceView {

	public interface Listener {
		boolean onSingleTapUp(MotionEvent e);
	}

	private Listener mListener;

	private final GestureDetector mGestureDetector;

	public CameraPreviewFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// With no listener set, the tap returns false and counts as unhandled.
				return mListener != null && mListener.onSingleTapUp(e);
			}
		});
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
