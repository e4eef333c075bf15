/*
 * Settings hub: its rows open the privacy, password, address, feedback and about screens, and the
 * screen also shows and clears the app's cache size and logs the user out. onData hides the logout
 * button when the stored user type is 0. It also reads the cache size into the size field, which
 * clearCache later shows in its confirm dialog and resets to 0 after clearing. onLogout shows a
 * progress dialog and signs out through EMHelper. On success it clears saved preferences, starts
 * LoginActivity and calls ActivitiesStack.popAll(true).
 */
package com.telvetra.app.qfund.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.telvetra.app.im.qchat.EMHelper;
import com.telvetra.app.project.application.ActivitiesStack;
import com.telvetra.app.project.utils.CacheClearUtil;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.login.LoginActivity;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

/**
 * 功能：设置页面
 */

public class SettingActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private RelativeLayout private_setting_btn, modify_password_btn,
			address_manage_btn, mine_advice_btn, about_us_btn;
	private Button exit_buton;
	/**
	 * Last measured cache size, formatted by formetFileSize for display. It is kept so the confirm
	 * dialog can show it without measuring again.
	 */
	private long size;
	private TextView cacheTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_mine_setting);
	}

	@Override
	protected void onInit() {
		private_setting_btn = (RelativeLayout) findViewById(R.id.private_setting_btn);
		modify_password_btn = (RelativeLayout) findViewById(R.id.modify_password_btn);
		address_manage_btn = (RelativeLayout) findViewById(R.id.address_manage_btn);
		mine_advice_btn = (RelativeLayout) findViewById(R.id.mine_advice_btn);
		about_us_btn = (RelativeLayout) findViewById(R.id.about_us_btn);
		private_setting_btn.setOnClickListener(this);
		modify_password_btn.setOnClickListener(this);
		address_manage_btn.setOnClickListener(this);
		mine_advice_btn.setOnClickListener(this);
		about_us_btn.setOnClickListener(this);
		cacheTv=(TextView) findViewById(R.id.cacheTv);
		// 退出登录
		exit_buton = (Button) findViewById(R.id.exit_app);

	}

	@Override
	protected void onData() {
		if (mSpUtil.getUserType() == 0) {
			exit_buton.setVisibility(View.GONE);
		}
		size = CacheClearUtil.getCachSize(this);
		cacheTv.setText("("+CacheClearUtil.formetFileSize(size)+")");
	}

	public void clearCache(View v) {
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("确认清除缓存:"+CacheClearUtil.formetFileSize(size))
				.setCancelText("取消").setConfirmText("确定")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog mDialog) {
						mDialog.dismissWithAnimation();
					}
				})
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog mDialog) {
						CacheClearUtil.clearCach(SettingActivity.this);
						mDialog.dismissWithAnimation();
						// After clearing, both the label and the stored size are set to zero
						// without measuring again, so a second clearCache dialog also shows zero.
						cacheTv.setText("("+CacheClearUtil.formetFileSize(0L)+")");
						size=0;
					}
				}).show();

	}

	public void onBack(View v) {
		finish();
	}

	public void onLogout(View v) {
		showSweetProgress("正在退出", false);
				EMHelper.getInstance().logout(true, new EMCallBack() {

					@Override
					public void onSuccess() {
						// The EMCallBack result may arrive off the UI thread, so the progress
						// dialog is hidden through runOnUiThread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 关闭弹窗
								hidingSweetProgress();
							}
						});
						// Saved preferences are cleared and LoginActivity is started before
						// popAll(true) runs, so the login screen is already launched when the
						// stack is popped.
						mSpUtil.clearSharedPreferences();
						startActivity(LoginActivity.class);
						ActivitiesStack.getInstance().popAll(true);

					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
						// On failure, the progress dialog is only closed and the screen stays
						// open.
						hidingSweetProgress();

					}
				});
	}

	@Override
	public void onClick(View v) {
		// One Intent is built up front but is only used by the address and about rows, which call
		// setClass. The other rows start their screen by class directly.
		Intent intent = new Intent();
		switch (v.getId()) {
		// 隐私设置
		case R.id.private_setting_btn:
			startActivity(PrivateSettingActivity.class);
			break;
		// 修改密码
		case R.id.modify_password_btn:
			startActivity(ModifyPasswordActivity.class);
			break;
		// 地址管理
		case R.id.address_manage_btn:
			intent.setClass(this, AddressManageActivity.class);
			// The address screen receives address_type "manage_address" as an extra, along with
			// its class.
			intent.putExtra("address_type", "manage_address");
			startActivity(intent);
			break;
		// 意见反馈
		case R.id.mine_advice_btn:
			startActivity(OpinionActivity.class);
			break;
		// 关于我们
		case R.id.about_us_btn:
			intent.setClass(this, AboutUsActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
