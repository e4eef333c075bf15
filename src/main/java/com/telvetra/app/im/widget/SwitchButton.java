/*
 * Draws a pill-shaped track and a round thumb from one flag. A click flips the flag through
 * setCheck, which asks for a redraw, and then reports the new value to the listener.
 */
package com.telvetra.app.im.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a tap turns it over and tells OnChangedListener the new state; setCheck sets
 * the state without telling.
 */
public class SwitchButton extends View implements View.OnClickListener {

	private static final int COLOR_ON = 0xff4caf50;
	private static final int COLOR_OFF = 0xffbdbdbd;
	private static final int COLOR_THUMB = 0xffffffff;

	private boolean choose;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	public void setCheck(boolean check) {
		choose = check;
		invalidate();
	}

	public boolean isChoose() {
		return choose;
	}

	@Override
	public void onClick(View v) {
		setCheck(!choose);
		if (listener != null) {
			// Runs after setCheck, so choose already holds the new state.
			listener.OnChanged(this, choose);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 50 by 28 dp unless the parent fixes or caps the size; at density 2 that is 100
		// by 56 pixels.
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		track.set(0, 0, w, h);
		paint.setColor(choose ? COLOR_ON : COLOR_OFF);
		// A corner radius of half the height makes both ends of the track fully round.
		canvas.drawRoundRect(track, h / 2, h / 2, paint);
		paint.setColor(COLOR_THUMB);
		// The thumb sits 3 pixels inside the track: with h = 56 its radius is 25, centred at x =
		// 28 when off and at w - 28 when on.
		float radius = h / 2 - 3;
		canvas.drawCircle(choose ? w - h / 2 : h / 2, h / 2, radius, paint);
	}

	public interface OnChangedListener {
		void OnChanged(View v, boolean checkState);
	}
}
