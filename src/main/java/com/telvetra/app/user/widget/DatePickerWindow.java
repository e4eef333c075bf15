/*
 * Shows a bottom-anchored date picker in a PopupWindow and reports the chosen date as text through
 * OnClickConfirmListener. The constructor inflates the layout, sets up the picker and the window,
 * and dims the activity straight away. The picker callback keeps the latest date in strTime, and
 * the confirm button hands that string to the listener. Every dismissal goes through onDismiss,
 * which restores full activity brightness.
 */
package com.telvetra.app.user.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvetra.app.project.utils.ScreenUtils;
import com.telvetra.app.project.utils.TimeMangerUtil;
import com.telvetra.app.qfund.R;

import java.util.Calendar;

/** 
 * 类说明  ：显示底部popupWindow 是一个时间选择器
 */
public class DatePickerWindow implements PopupWindow.OnDismissListener,View.OnClickListener{

	/** 显示窗口 */
	private Activity mActivity;
	/**
	 * Owned popup; the class composes a PopupWindow and registers itself as that window's dismiss
	 * listener and as the click listener for both buttons.
	 */
	private PopupWindow window;
	private TextView dialog_title;
	private ImageButton button_ok;
	private ImageButton button_cancel;
	/** 设置显示的时间 */
	private String strTime = "";
	private OnClickConfirmListener confirmListener = null;
	
	public DatePickerWindow(Activity mActivity,String title,OnClickConfirmListener confirmListener){
		this.mActivity = mActivity;
		this.confirmListener = confirmListener;
		// The window is built from the activity so its size can match the activity's screen.
		window = new PopupWindow(mActivity);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View contentView = inflater.inflate(R.layout.dialog_date, null);
		//标题
		dialog_title = (TextView) contentView.findViewById(R.id.dialog_title);
		dialog_title.setText(title);
		button_ok = (ImageButton) contentView.findViewById(R.id.btn_confirm);
		button_ok.setOnClickListener(this);
		button_cancel = (ImageButton) contentView.findViewById(R.id.btn_cancel);
		button_cancel.setOnClickListener(this);
		
	    // The picker starts on the current date, but starting it there does not fire
	    // onDateChanged, so strTime is still empty at this point.
	    final Calendar c = Calendar.getInstance();
	    final int year = c.get(Calendar.YEAR);
	    final int monthOfYear = c.get(Calendar.MONTH);
	    final int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
	    DatePicker datePicker = (DatePicker) contentView.findViewById(R.id.dialog_datePicker);
	    datePicker.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				StringBuffer sb = new StringBuffer();
				// DatePicker months are zero-based, hence the +1; for example monthOfYear 8 and
				// dayOfMonth 3 are written as "-09-03".
				sb.append(String.format("%d-%02d-%02d", year,
						(monthOfYear + 1), dayOfMonth));
				strTime = sb.toString();
			}
		});
		window.setContentView(contentView);

		// 设置动画效果
		window.setAnimationStyle(R.style.ActionSheetAnimation);

		window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置弹出窗体的宽和高
		window.setWidth(ScreenUtils.getScreenW(mActivity));
		// Full screen width, one third of screen height; a 1920-pixel-tall screen gives a
		// 640-pixel-tall popup.
		window.setHeight(ScreenUtils.getScreenH(mActivity)/3);

		// 设置弹出窗体可点击
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		// Any dismissal, including a tap outside, reaches onDismiss and undoes the dimming below.
		window.setOnDismissListener(this);
		// 背景变暗
		backgroundAlpha(0.5f);
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dissmiss();
			break;
			
		case R.id.btn_confirm:
			// If the date was never changed, the string from TimeMangerUtil.getNowDate() is sent
			// instead.
			if(TextUtils.isEmpty(strTime)){
				strTime  = TimeMangerUtil.getNowDate();
			}
			confirmListener.onClickOkDate(strTime);
			dissmiss();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDismiss() {
		backgroundAlpha(1.0f);
	}
	
	/** 显示 */
	public void showAsDropDown(View parent){
		// Despite its name, this pins the popup to the bottom of the window that holds parent,
		// with no offset.
		window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// 使其聚集
		window.setFocusable(true);
		// 设置允许在外点击消失
		window.setOutsideTouchable(true);
		// 刷新状态
		window.update();
	}
	
	//隐藏
	public void dissmiss(){
		// This triggers onDismiss, so the background alpha is restored here too.
		window.dismiss();
	}
	
	
	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window, so 0.5 makes everything behind the popup
		// half transparent until 1.0 is set again.
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		mActivity.getWindow().setAttributes(lp);
	}
	
	/** 点击确定按钮 */
	public interface OnClickConfirmListener{
		void onClickOkDate(String strTime);
	}
}
