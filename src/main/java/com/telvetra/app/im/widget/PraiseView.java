/*
 * Shows the like icon from one flag: setChecked stores the flag and picks the checked or normal
 * picture, and a click calls it with the opposite value before passing the new value on.
 */
package com.telvetra.app.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.telvetra.app.qfund.R;

/**
 * The like toggle of a circle post: a tap flips it and tells the listener; setChecked only shows
 * the state.
 */
public class PraiseView extends ImageView implements View.OnClickListener {

	private boolean checked;
	private OnPraisCheckedListener listener;

	public PraiseView(Context context) {
		this(context, null);
	}

	public PraiseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContentDescription("赞");
		setOnClickListener(this);
		// Starts unchecked, so the normal picture shows before any state is set.
		setChecked(false);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		setImageResource(checked ? R.drawable.circle_praise_checked : R.drawable.circle_praise_normal);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setOnPraisCheckedListener(OnPraisCheckedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		setChecked(!checked);
		if (listener != null) {
			// The listener gets the state after the flip: a tap on an unchecked view passes true.
			listener.onPraisChecked(checked);
		}
	}

	public interface OnPraisCheckedListener {
		void onPraisChecked(boolean isChecked);
	}
}
