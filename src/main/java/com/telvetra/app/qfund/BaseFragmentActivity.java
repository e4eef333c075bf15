package com.telvetra.app.qfund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.telvetra.app.project.application.ActivitiesStack;
import com.telvetra.app.project.loadingview.SVProgressHUD;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.sharepreference.SharePreferenceUtil;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

/**
 * Base of the app's screens. setContentView(int) sets the layout and then runs onInit (views)
 * and onData (data). The screen is on ActivitiesStack from onCreate to onDestroy.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	protected Context mContext;

	/** The "userLogin" preferences, which hold the logged-in account. */
	protected SharePreferenceUtil mSpUtil;

	/** The upload box that setMaxPicsSvWithProgress opens. */
	protected SVProgressHUD mSVProgressHUD;

	private SweetAlertDialog mSweetProgress;

	private SweetAlertDialog mLoading;

	protected abstract void onInit();

	protected abstract void onData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mSpUtil = new SharePreferenceUtil(this, "userLogin");
		ActivitiesStack.getInstance().push(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onInit();
		onData();
	}

	@Override
	protected void onDestroy() {
		ActivitiesStack.getInstance().pop(this);
		super.onDestroy();
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void showToast(String msg) {
		ShowToast.showShort(this, msg);
	}

	/** A progress dialog with a title; may be called from any thread. */
	public void showSweetProgress(final String title, final boolean cancelable) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mSweetProgress == null) {
					mSweetProgress = new SweetAlertDialog(BaseFragmentActivity.this,
							SweetAlertDialog.PROGRESS_TYPE);
				}
				mSweetProgress.setTitleText(title);
				mSweetProgress.setCancelable(cancelable);
				mSweetProgress.show();
			}
		});
	}

	/** Closes the progress dialog if it shows; may be called from any thread. */
	public void hidingSweetProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mSweetProgress != null && mSweetProgress.isShowing()) {
					mSweetProgress.dismiss();
				}
			}
		});
	}

	/** A progress dialog without a title. */
	public void showLoading() {
		if (mLoading == null) {
			mLoading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		}
		mLoading.show();
	}

	public void hideLoading() {
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
		}
	}

	public void getSoftInput(View view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view,
				InputMethodManager.SHOW_FORCED);
	}

	public void dismissSoftKeyboard() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	/** Opens the upload box for count pictures, at 0 percent. */
	public void setMaxPicsSvWithProgress(int count) {
		if (mSVProgressHUD != null) {
			mSVProgressHUD.dismissImmediately();
		}
		mSVProgressHUD = new SVProgressHUD(this);
		mSVProgressHUD.getProgressBar().setProgress(0);
		mSVProgressHUD.showWithProgress("进度 0/" + count,
				SVProgressHUD.SVProgressHUDMaskType.Gradient);
	}

	public void showErrorWithState() {
		if (mSVProgressHUD != null) {
			mSVProgressHUD.showErrorWithStatus("上传失败");
		}
	}

	public void hidingSVloading() {
		if (mSVProgressHUD != null) {
			mSVProgressHUD.dismiss();
		}
	}
}
