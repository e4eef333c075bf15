package com.telvetra.app.qfund;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.telvetra.app.sharepreference.SharePreferenceUtil;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

/**
 * Base of the app's fragments: mActivity and the "userLogin" preferences are set once the
 * fragment is attached, so they can be used from onCreate on.
 */
public class BaseFragment extends Fragment {

	protected Activity mActivity;

	protected SharePreferenceUtil mSpUtil;

	private SweetAlertDialog mLoading;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = getActivity();
		mSpUtil = new SharePreferenceUtil(context, "userLogin");
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(mActivity, cls));
	}

	/** A progress dialog without a title. */
	public void showLoading() {
		if (mLoading == null) {
			mLoading = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE);
		}
		mLoading.show();
	}

	public void hideLoading() {
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
		}
	}
}
