package com.telvetra.app.qfund;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.telvetra.app.im.qchat.EMHelper;
import com.telvetra.app.project.utils.ShowToast;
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

	/**
	 * Sends a friend request to the IM user toAddUsername, as AddFriendsActivity does: oneself and
	 * current contacts are refused, the request goes out on a worker thread.
	 */
	public void addContact(final String toAddUsername) {
		if (toAddUsername.equals(EMChatManager.getInstance().getCurrentUser())) {
			new EaseAlertDialog(mActivity, "不能添加自己").show();
			return;
		}
		if (EMHelper.getInstance().getContactList().containsKey(toAddUsername)) {
			if (EMContactManager.getInstance().getBlackListUsernames().contains(toAddUsername)) {
				new EaseAlertDialog(mActivity, "黑名单财友，无需添加").show();
				return;
			}
			new EaseAlertDialog(mActivity, com.easemob.easeui.R.string.This_user_is_already_your_friend).show();
			return;
		}
		final Activity activity = mActivity;
		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().addContact(toAddUsername, "加个财友呗");
					activity.runOnUiThread(new Runnable() {
						public void run() {
							ShowToast.showShort(activity, "财友申请已发送成功");
						}
					});
				} catch (Exception e) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							ShowToast.showShort(activity, "财友申请发送失败");
						}
					});
				}
			}
		}).start();
	}
}
