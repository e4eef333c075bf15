/*
 * Shows a bottom popup for picking a gift to send, gated by the coin balance passed in as a
 * string. Tapping one of four gift items records its position in touchPosition and outlines it,
 * but only if the balance reaches that item's threshold. Send reports the position with a quantity
 * of 1; change opens a MyEditDialog whose confirmation comes back through onDialogSelect and is
 * forwarded the same way. Showing the popup dims the host activity's window to half alpha, and the
 * dismiss listener restores full alpha, so every close path goes through dissmiss and onDismiss.
 */
package com.telvetra.app.im.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetra.app.project.utils.ScreenUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.supermarket.BuyCaiBiActivity;
import com.telvetra.app.user.widget.MyEditDialog;
import com.telvetra.app.user.widget.MyEditDialog.ConfirmListener;

@SuppressLint("InflateParams")
public class LivePresentWindow implements OnDismissListener, OnClickListener, ConfirmListener {
	private Activity mActivity = null;
	private PopupWindow window = null;
	private OnClickSelectListener  listener = null;
	
	private LinearLayout item1,item2,item3,item4;
	/**
	 * Balance parsed once in the constructor and never updated here; every threshold check in
	 * onClick compares against this value.
	 */
	private long accountNo=0;
	/**
	 * Selected gift, 1 to 4; 0 means nothing is chosen yet, which blocks both the change and send
	 * buttons.
	 */
	private int touchPosition=0;
	private MyEditDialog editDialog=null;
	
	public LivePresentWindow(Activity mActivity ,String accountNumber,OnClickSelectListener listener) {
		super();
		this.mActivity = mActivity;
		this.listener=listener;
		// Long.parseLong throws NumberFormatException for text that is not a plain integer, such
		// as an empty string or "12.5", so construction fails before any view is built.
		accountNo=Long.parseLong(accountNumber);
		window = new PopupWindow(mActivity);
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View contentView = inflater.inflate(R.layout.popup_present_window, null);
		
		TextView accountTv=(TextView) contentView.findViewById(R.id.user_account);
		accountTv.setText(accountNumber+"财币");
		
		TextView payButton=(TextView) contentView.findViewById(R.id.button_pay_money);
		payButton.setOnClickListener(this);
		
		item1=(LinearLayout) contentView.findViewById(R.id.present_no1);
		item1.setOnClickListener(this);
		item2=(LinearLayout) contentView.findViewById(R.id.present_no2);
		item2.setOnClickListener(this);
		item3=(LinearLayout) contentView.findViewById(R.id.present_no3);
		item3.setOnClickListener(this);
		item4=(LinearLayout) contentView.findViewById(R.id.present_no4);
		item4.setOnClickListener(this);
		
		RelativeLayout changePreseng=(RelativeLayout) contentView.findViewById(R.id.button_change);
		changePreseng.setOnClickListener(this);
		
		RelativeLayout sendPresent=(RelativeLayout) contentView.findViewById(R.id.button_send);
		sendPresent.setOnClickListener(this);

		window.setContentView(contentView);
		window.setWidth(ScreenUtils.getScreenW(mActivity));
		// Full screen width and one third of the screen height; showAsDropDown pins it to the
		// bottom edge.
		window.setHeight(ScreenUtils.getScreenH(mActivity)/3);
		window.setAnimationStyle(R.style.ActionSheetAnimation);

		window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		window.setOnDismissListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_pay_money:
			Intent  intent=new Intent(mActivity, BuyCaiBiActivity.class);
			mActivity.startActivity(intent);
			dissmiss();
			break;
		case R.id.present_no1:
			// Thresholds are 100, 1000, 10000 and 10000 for items 1 to 4. For example, a balance
			// of 999 can pick item 1, but tapping item 2 only shows the top-up toast and keeps the
			// previous selection.
			if(accountNo<100){ 
				ShowToast.showShort(mActivity, "财富币不足,请充值");
				return;
			}
			touchPosition=1;
			resetBackgroud(touchPosition);
			break;
		case R.id.present_no2:
			
			if(accountNo<1000){ 
				ShowToast.showShort(mActivity, "财富币不足,请充值");
				return;
			}
			touchPosition=2;
			resetBackgroud(touchPosition);
			break;
		case R.id.present_no3:
			if(accountNo<10000){ 
				ShowToast.showShort(mActivity, "财富币不足,请充值");
				return;
			}
			touchPosition=3;
			resetBackgroud(touchPosition);
			break;
		case R.id.present_no4:
			if(accountNo<10000){ 
				ShowToast.showShort(mActivity, "财富币不足,请充值");
				return;
			}
			touchPosition=4;
			resetBackgroud(touchPosition);
			break;
		case R.id.button_change:
			if(touchPosition==0){
				ShowToast.showShort(mActivity, "请先选择选择礼物");
				return;
			}
			// Only positions 1 to 3 open the quantity dialog; with item 4 selected, this button
			// does nothing.
			if(touchPosition!=4){
				editDialog=new MyEditDialog(mActivity, touchPosition, accountNo, this);
				editDialog.show();
			}
			break;
		case R.id.button_send:
			if(touchPosition==0){
				ShowToast.showShort(mActivity, "请选择礼物");
				return;
			}
			// Send always uses a quantity of 1, then closes the popup, which restores the
			// activity's alpha through onDismiss.
			listener.onSelectPosition(touchPosition,1);
			dissmiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDialogSelect(int itemNumber, int number) {
		 listener.onSelectPosition(itemNumber,number);
		 dissmiss();
	}
	
	/**
	 * Resets all four item backgrounds first, then outlines only the item at touchPosition, so
	 * tapping a new item moves the highlight instead of adding another one.
	 */
	private void resetBackgroud(int touchPosition){
		item1.setBackgroundResource(mActivity.getResources().getColor(R.color.transparent));
		item2.setBackgroundResource(mActivity.getResources().getColor(R.color.transparent));
		item3.setBackgroundResource(mActivity.getResources().getColor(R.color.transparent));
		item4.setBackgroundResource(mActivity.getResources().getColor(R.color.transparent));
		switch (touchPosition) {
		case 1:
			item1.setBackgroundResource(R.drawable.button_stroke_blue);
			break;
		case 2:
			item2.setBackgroundResource(R.drawable.button_stroke_blue);
			break;
		case 3:
			item3.setBackgroundResource(R.drawable.button_stroke_blue);
			break;
		case 4:
			item4.setBackgroundResource(R.drawable.button_stroke_blue);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDismiss() {
		backgroundAlpha(1f);
	}

	public void showAsDropDown(View parent ) {
		// Placed at the bottom of the activity window; parent only supplies the window token and
		// is not used as a drop-down anchor.
		window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// 使其聚焦
		window.setFocusable(true);
		// 设置允许在外点击消失
		window.setOutsideTouchable(true);
		// 刷新状态
		window.update();
		// Dims the activity behind the popup; onDismiss undoes this when the popup closes by any
		// route.
		backgroundAlpha(0.5f);
	}

	public void dissmiss() {
		window.dismiss();
	}

	/**
	 * Changes the alpha of the whole activity window, so it must be set back to 1 on dismiss or
	 * the activity stays dimmed.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		mActivity.getWindow().setAttributes(lp);
	}
	
	public interface OnClickSelectListener {
		public void onSelectPosition(int itemnumber, int buyNumber);
	}
	
	
}
