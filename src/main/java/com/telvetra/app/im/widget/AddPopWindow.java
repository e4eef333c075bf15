/*
 * A drop-down menu with three entries: add friends, QR scan and nearby, each opening its own
 * screen. The constructor inflates the layout, sizes and styles the window, and wires each entry
 * to onClick, while showPopupWindow toggles it under an anchor view. onClick reads the user type
 * from the given SharePreferenceUtil, and a value of 0 shows a login prompt instead of navigating.
 * Every tap ends with the window dismissed.
 */
package com.telvetra.app.im.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telvetra.app.im.ui.AddFriendsActivity;
import com.telvetra.app.project.application.ActivitiesStack;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.mcircles.NearbyActivity;
import com.telvetra.app.sharepreference.SharePreferenceUtil;
import com.obsessive.all.zxing.CaptureActivity;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

public class AddPopWindow extends PopupWindow implements View.OnClickListener {

	private SharePreferenceUtil mSpUtil;
	private Context mContext;
	private View conentView;

	/**
	 * Takes an Activity because sizing needs its window manager. The same object is kept as
	 * mContext for starting screens and showing dialogs.
	 */
	public AddPopWindow(Activity context, SharePreferenceUtil mSpUtil) {	
		this.mSpUtil = mSpUtil;
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.popup_dialog_club, null);
		// Width in pixels is one third of the display plus 110; for example, a 1080-pixel display
		// gives 360 + 110 = 470.
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(w / 3 + 110);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Together with the background set below, this lets a touch outside the window close it.
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0);
		// 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
		this.setBackgroundDrawable(dw);
		// 动画效果
		this.setAnimationStyle(R.style.AnimationPreview);
		LinearLayout findFriendsLayout = (LinearLayout) conentView.findViewById(R.id.pop_find_friends);
		LinearLayout qrScanLayout = (LinearLayout) conentView.findViewById(R.id.pop_qr_scan);
		LinearLayout nearbyLayout = (LinearLayout) conentView.findViewById(R.id.pop_nearby);

		findFriendsLayout.setOnClickListener(this);
		qrScanLayout.setOnClickListener(this);
		nearbyLayout.setOnClickListener(this);
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {

		// Toggles: a call while the window is showing closes it. Otherwise it opens 5 pixels below
		// the anchor.
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, 0, 5);
		} else {
			{
				this.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A single Intent is shared by all cases; each case sets its own target class.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.pop_find_friends:
			// 添加朋友,要求先登录跳转到登录界面
			if (mSpUtil.getUserType() == 0) {
				// The return skips the shared dismiss at the end, so dismiss is called here; the
				// other two entries do the same.
				gotoLogin();
				this.dismiss();
				return;
			}
			intent.setClass(mContext, AddFriendsActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.pop_qr_scan:
			// 二维码功能,先登录再跳转到二维码页面
			if (mSpUtil.getUserType() == 0) {
				gotoLogin();
				this.dismiss();
				return;
			}

			intent.setClass(mContext, CaptureActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.pop_nearby:
			// 同城财友,先登录再跳转到同城财友
			if (mSpUtil.getUserType() == 0) {
				gotoLogin();
				this.dismiss();
				return;
			}
			intent.setClass(mContext, NearbyActivity.class);
			mContext.startActivity(intent);
			break;	
		default:
			break;
		}

		// Shared dismiss after a successful navigation or an unknown id.
		this.dismiss();
	}

	/**
	 * 跳转到登录界面
	 */
	private void gotoLogin() {
		// Confirm opens the login screen and clears the activity stack with popAll(true); cancel
		// only closes the dialog.
		new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("您还未登陆,请先去登录").setCancelText("取消")
				.setConfirmText("登录").showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog mDialog) {
						mDialog.dismissWithAnimation();
					}
				}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog mDialog) {
						AppUtils.goToLogin(mContext);
						ActivitiesStack.getInstance().popAll(true);
						mDialog.dismissWithAnimation();
					}
				}).show();
	}
}
