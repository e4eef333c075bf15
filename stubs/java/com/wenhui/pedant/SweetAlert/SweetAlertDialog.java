// Replacement for the alert dialog library (not served): a plain dialog with a title, a text, confirm and cancel buttons, or a progress wheel.
package com.wenhui.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog implements View.OnClickListener {

	public static final int WARNING_TYPE = 3;
	public static final int PROGRESS_TYPE = 5;

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	/** Colours the progress wheel. */
	public class ProgressHelper {
		private Integer barColor;

		public void setBarColor(int color) {
			barColor = color;
			apply();
		}
	}

	private int alertType;
	private String titleText;
	private String contentText;
	private String confirmText;
	private String cancelText;
	private boolean showCancel;
	private OnSweetClickListener confirmListener;
	private OnSweetClickListener cancelListener;
	private final ProgressHelper progressHelper = new ProgressHelper();

	private TextView titleView;
	private TextView contentView;
	private Button confirmButton;
	private Button cancelButton;
	private View warningFrame;
	private View progressFrame;
	private ProgressBar progressWheel;

	public SweetAlertDialog(Context context, int alertType) {
		super(context, R.style.alert_dialog);
		this.alertType = alertType;
		confirmText = context.getString(R.string.sweet_confirm);
		cancelText = context.getString(R.string.sweet_cancel);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sweet_alert_dialog);
		titleView = (TextView) findViewById(R.id.title_text);
		contentView = (TextView) findViewById(R.id.content_text);
		confirmButton = (Button) findViewById(R.id.confirm_button);
		cancelButton = (Button) findViewById(R.id.cancel_button);
		warningFrame = findViewById(R.id.warning_frame);
		progressFrame = findViewById(R.id.progress_dialog);
		progressWheel = (ProgressBar) findViewById(R.id.progressWheel);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		apply();
	}

	/** Shows the current texts and type on the views, once they exist. */
	private void apply() {
		if (titleView == null) {
			return;
		}
		titleView.setText(titleText);
		titleView.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
		contentView.setText(contentText);
		contentView.setVisibility(TextUtils.isEmpty(contentText) ? View.GONE : View.VISIBLE);
		confirmButton.setText(confirmText);
		cancelButton.setText(cancelText);
		boolean progress = alertType == PROGRESS_TYPE;
		// Only the warning and progress types get a frame here; any other type, such as the
		// library's success or error types, shows neither frame and no icon.
		warningFrame.setVisibility(alertType == WARNING_TYPE ? View.VISIBLE : View.GONE);
		progressFrame.setVisibility(progress ? View.VISIBLE : View.GONE);
		confirmButton.setVisibility(progress ? View.GONE : View.VISIBLE);
		cancelButton.setVisibility(!progress && showCancel ? View.VISIBLE : View.GONE);
		if (progressHelper.barColor != null) {
			progressWheel.setIndeterminateTintList(ColorStateList.valueOf(progressHelper.barColor));
		}
	}

	public SweetAlertDialog setTitleText(String text) {
		titleText = text;
		apply();
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		contentText = text;
		apply();
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		confirmText = text;
		apply();
		return this;
	}

	public SweetAlertDialog setCancelText(String text) {
		cancelText = text;
		apply();
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean show) {
		showCancel = show;
		apply();
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		confirmListener = listener;
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		cancelListener = listener;
		return this;
	}

	public void changeAlertType(int alertType) {
		this.alertType = alertType;
		apply();
	}

	public ProgressHelper getProgressHelper() {
		return progressHelper;
	}

	/**
	 * Closes at once with no animation, whereas the library first plays its closing animation and
	 * then dismisses.
	 */
	public void dismissWithAnimation() {
		dismiss();
	}

	/** A button without a listener closes the dialog. */
	@Override
	public void onClick(View v) {
		OnSweetClickListener listener = v == confirmButton ? confirmListener : cancelListener;
		if (listener != null) {
			listener.onClick(this);
		} else {
			dismissWithAnimation();
		}
	}
}
