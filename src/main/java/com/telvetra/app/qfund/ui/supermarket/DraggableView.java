/*
 * A FrameLayout that stacks a cart icon under a hidden count badge in its top-right corner and can
 * be dragged within its parent's bounds. onTouchEvent tracks the last touch point and a dragging
 * flag across one gesture. A gesture that never passes the touch slop ends in performClick.
 */
package com.telvetra.app.qfund.ui.supermarket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetra.app.qfund.R;

/**
 * The floating cart button: a cart icon with a badge for the number of goods in it. A finger
 * moves it around its parent; a tap without moving is a click.
 */
public class DraggableView extends FrameLayout {

	private final TextView goodsNum;
	private final int touchSlop;
	private float downX, downY;
	private boolean dragging;

	public DraggableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		ImageView icon = new ImageView(context);
		icon.setImageResource(R.drawable.imgbtn_market_shoppingcar);
		icon.setContentDescription("购物车");
		addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		goodsNum = new TextView(context);
		// Callers reach the badge through getGoodsNumTextView; the id also lets findViewById
		// locate it.
		goodsNum.setId(R.id.shoppingCar_goods_num);
		goodsNum.setBackgroundResource(R.drawable.shop_badge);
		goodsNum.setTextColor(getResources().getColor(R.color.white));
		goodsNum.setTextSize(11);
		goodsNum.setGravity(Gravity.CENTER);
		goodsNum.setVisibility(View.GONE);
		addView(goodsNum, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
		setClickable(true);
	}

	/** The badge that shows the number of goods in the cart. */
	public TextView getGoodsNumTextView() {
		return goodsNum;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			dragging = false;
			// Consuming DOWN keeps the rest of the gesture coming to this view.
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downX;
			float dy = event.getRawY() - downY;
			// Once the slop is passed on either axis, dragging stays on for the rest of the
			// gesture, so small later moves still drag.
			if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
				dragging = true;
				View parent = (View) getParent();
				// Clamps to the parent: with a 1080-pixel-wide parent and a 150-pixel view, x
				// stays in 0..930, so getX() 900 plus dx 50 lands at 930.
				setX(Math.max(0, Math.min(parent.getWidth() - getWidth(), getX() + dx)));
				setY(Math.max(0, Math.min(parent.getHeight() - getHeight(), getY() + dy)));
				// The base moves to the current point, so each dx is only the step since the last
				// move.
				downX = event.getRawX();
				downY = event.getRawY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				performClick();
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
