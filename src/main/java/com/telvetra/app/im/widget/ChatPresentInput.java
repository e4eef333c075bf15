/*
 * A pop-up for typing a count and handing it back to the caller. The caller's OnClickSendListener
 * gets the parsed count from the send button. It is also told whenever the window closes, because
 * the window registers itself as its own dismiss listener. showPopupWindow toggles the window, and
 * when it opens, it brings up the keyboard on the input field.
 */
package com.telvetra.app.im.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.R;

public class ChatPresentInput extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener{

	private Context mContext;
	private View conentView;

	private EditText inputEdt;
	/**
	 * Must not be null: onClick and onDismiss call it without a check.
	 */
	private OnClickSendListener listener = null;
	@SuppressLint("InflateParams")
	public ChatPresentInput(Activity context, OnClickSendListener listener) {	
		mContext = context;
		this.listener = listener;
		// Registered on itself, so every dismissal, whether by back, an outside touch or sending,
		// reaches listener.onDismiss.
		setOnDismissListener(this);
		
		@SuppressWarnings("static-access")
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.popwindow_chat_present, null);
		context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0);
		// 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
		this.setBackgroundDrawable(dw);
		// 动画效果
		this.setAnimationStyle(R.style.AnimationPreview);
		inputEdt = (EditText) conentView.findViewById(R.id.chat_editText);
		Button okBtn = (Button) conentView.findViewById(R.id.chat_send_btn);
		
		okBtn.setOnClickListener(this);
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// Shown vertically centred in the parent, offset 30 pixels down.
			this.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 30);
			// The keyboard is requested 400 ms after the window is shown, on the main thread.
			inputEdt.postDelayed(new Runnable(){
				@Override
				public void run() {
					getSoftInput(inputEdt);
		        }
		     }, 400);
			
		} else {
			{
				// A second call while the window is showing closes it.
				this.dismiss();
			}
		}
	}
	
	
	/*
	 * input控件弹出输入键盘
	 * */
	public void getSoftInput(View view){
		// The view is made focusable in touch mode before focus is requested, so that requestFocus
		// can succeed. SHOW_FORCED then asks for the keyboard even though the user did not tap the
		// field.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		((InputMethodManager)mContext.getSystemService( Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.chat_send_btn:
			// The text is trimmed first; an empty value shows a toast and leaves the window open.
			if (TextUtils.isEmpty(inputEdt.getText().toString().trim())){
				ShowToast.showShort(mContext, "数量不能为空");
				return;
			}
			// For example, " 12 " is trimmed and parsed to 12.
			long count  = Long.parseLong(inputEdt.getText().toString().trim());
			// A count of zero shows a toast and keeps the window open.
			if (count==0){
				ShowToast.showShort(mContext, "数量不能为零");
				return;
			}
			// There is no break here, so control falls into default and dismisses after sending,
			// which also fires listener.onDismiss.
			listener.onClickSendPresent(count);
			default:
				this.dismiss();
				break;
		}
		
	}

	
	public interface OnClickSendListener{
		/**
		 * Called after every dismissal of the window, including the one that follows a send.
		 */
		public void onDismiss();
		public void onClickSendPresent(long count);
	}


	@Override
	public void onDismiss() {
		listener.onDismiss();
	}
	
}
