/*
 * Inflates the mask layout once, detached, and adds it to the activity's content view when a show
 * method runs. Each show method sets up the icon or the progress bar and then goes through show,
 * which sets the message and plays the opening animation only when the mask isn't already
 * attached. The showing flag is shared by show, dismiss and the closing animation's listener.
 * dismiss plays the closing animation, and the mask is removed at its end only if no show has come
 * since.
 */
package com.telvetra.app.project.loadingview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvetra.app.qfund.R;

/**
 * A loading box laid over the activity's content: a status icon or a progress bar above a
 * message, on a mask that takes the touches meant for the screen below.
 */
public class SVProgressHUD {

	public enum SVProgressHUDMaskType {
		Gradient
	}

	private final Context context;
	private final ViewGroup decorView;
	private final ViewGroup rootView;
	private final View hudView;
	private final ImageView statusView;
	private final ProgressBar progressBar;
	private final TextView msgView;
	private final int gravity = Gravity.CENTER;
	private boolean showing;

	public SVProgressHUD(Context context) {
		this.context = context;
		// The context must be an Activity; any other context fails this cast.
		decorView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
		// Inflating with the parent but without attaching gives the mask the content view's layout
		// params while keeping it off screen until show adds it.
		rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_svprogresshud,
				decorView, false);
		// The box is the mask's first child and the only part animated, so the mask itself stays
		// still.
		hudView = rootView.getChildAt(0);
		statusView = (ImageView) rootView.findViewById(R.id.ivBigLoading);
		progressBar = (ProgressBar) rootView.findViewById(R.id.circleProgressBar);
		msgView = (TextView) rootView.findViewById(R.id.tvMsg);
	}

	public void showWithStatus(String status, SVProgressHUDMaskType maskType) {
		statusView.setImageResource(R.drawable.ic_svstatus_loading);
		statusView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		show(status, maskType);
	}

	public void showWithProgress(String status, SVProgressHUDMaskType maskType) {
		statusView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		show(status, maskType);
	}

	public void showErrorWithStatus(String status) {
		statusView.setImageResource(R.drawable.ic_svstatus_error);
		statusView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		show(status, SVProgressHUDMaskType.Gradient);
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setText(String text) {
		msgView.setText(text);
	}

	public boolean isShowing() {
		return showing;
	}

	/** Removes the box after its closing animation. */
	public void dismiss() {
		// A dismiss while nothing is shown, or a second one during the closing animation, does
		// nothing.
		if (!showing) {
			return;
		}
		showing = false;
		Animation out = AnimationUtils.loadAnimation(context,
				SVProgressHUDAnimateUtil.getAnimationResource(gravity, false));
		out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A show during the closing animation has set showing back to true, so the mask is
				// kept.
				if (!showing) {
					decorView.removeView(rootView);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		hudView.startAnimation(out);
	}

	public void dismissImmediately() {
		showing = false;
		hudView.clearAnimation();
		decorView.removeView(rootView);
	}

	private void show(String status, SVProgressHUDMaskType maskType) {
		msgView.setText(status);
		if (maskType == SVProgressHUDMaskType.Gradient) {
			rootView.setBackgroundResource(R.drawable.bg_overlay_gradient);
		}
		// The flag is set before any running animation is cleared, so a closing listener that runs
		// at this point sees true and keeps the mask.
		showing = true;
		hudView.clearAnimation();
		// An attached mask means a show while already visible: only the message and icon change,
		// and the opening animation doesn't replay.
		if (rootView.getParent() == null) {
			decorView.addView(rootView);
			hudView.startAnimation(AnimationUtils.loadAnimation(context,
					SVProgressHUDAnimateUtil.getAnimationResource(gravity, true)));
		}
	}
}
