/*
 * A full-width popup holding a single button that toggles between emoji and keyboard modes. Both
 * show methods dismiss a popup that is already visible, then attach it at the top or bottom of the
 * parent's window with a vertical offset. Each button click first tells the listener the mode as
 * it was before the click. It then flips isEmjcon and swaps the button image to match.
 */
package com.telvetra.app.user.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.telvetra.app.qfund.R;

/**
 * 聊天表情键盘
**/
public class WxEmojiconWindow extends PopupWindow implements OnClickListener {
 
    private View conentView;
    private ImageButton emojBtn;
    private ClickWxListener listener;
    /**
     * True means emoji mode. It starts true, so the first click reports true and switches the icon
     * to the keyboard image.
     */
    private boolean isEmjcon = true;
    
	/**
	 * 聊天表情键盘创建
	 * @param context 当前页面Activity
	 * @param listener 表情按钮点击监听
	**/
    @SuppressLint("InflateParams")
	public WxEmojiconWindow(Activity context, ClickWxListener listener){
    	this.listener = listener;
    	conentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_wx_emojicon, null);
    	// Passing 0 for both specs means unspecified, which lets the content report its natural
    	// size.
    	conentView.measure(0, 0);
    	this.setContentView(conentView);
    	this.setWidth(LayoutParams.MATCH_PARENT);
    	this.setHeight(LayoutParams.WRAP_CONTENT);
    	// The popup is neither focusable nor closed by outside touches. The window behind keeps
    	// input focus, and the popup stays until hideWxWindow or a show call dismisses it.
    	this.setFocusable(false);
    	this.setOutsideTouchable(false);
    	this.update();
    	this.setAnimationStyle(R.style.AnimationPreview);
    	emojBtn = (ImageButton) conentView.findViewById(R.id.emojcion_btn);
    	emojBtn.setOnClickListener(this);
    }
    
    /**
     * 在父控件顶部显示表情键盘
     * @param parent 父控件
     * @param scrollY 纵向偏移
    **/
    public void showFocusWxWindow(View parent, int scrollY) {
    	// Dismissing first lets a visible popup move to the new position, because showAtLocation
    	// does nothing on a popup that is already showing.
    	if (this.isShowing())
			hideWxWindow();
    	// Gravity.TOP with scrollY places the popup scrollY pixels below the top of the window
    	// that holds parent.
    	showAtLocation(parent, Gravity.TOP,0,scrollY);
    }
    
    /**
     * 在父控件底部显示表情键盘
     * @param parent 父控件
     * @param scrollY 纵向偏移
    **/
    public void showEmjconWxWindow(View parent, int scrollY){
    	if (this.isShowing())
			hideWxWindow();
    	showAtLocation(parent, Gravity.BOTTOM,0, scrollY);
    }
    
    /**
     * 隐藏表情键盘
    **/ 
    public void hideWxWindow(){
    	dismiss();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.emojcion_btn:
				// The listener gets the mode from before this click, because the flip happens
				// below.
				listener.onWxEmojClick(isEmjcon);
				if(isEmjcon){
					isEmjcon = false;
					emojBtn.setImageResource(com.easemob.easeui.R.drawable.ease_chatting_setmode_keyboard_btn_pressed);
				} else {
					isEmjcon = true;
					emojBtn.setImageResource(com.easemob.easeui.R.drawable.ease_chatting_biaoqing_btn_normal);
				}
				break;
		}
	}
	
	/**
	 * 表情键盘点击监听
	**/
	public interface ClickWxListener {
		/**
		 * 表情键盘点击回调
		 * @param isEmojcon 点击前是否为表情模式
		**/
		public void onWxEmojClick(boolean isEmojcon);
	}
}
