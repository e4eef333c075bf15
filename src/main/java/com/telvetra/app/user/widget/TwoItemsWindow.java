/*
 * A drop-down popup that offers two choices. The constructor inflates the layout, writes the two
 * labels and registers itself as click listener on both rows. onClick reports 1 or 2 to the
 * listener and then closes the popup. showPopupWindow toggles the popup below an anchor view, so
 * calls alternate between showing and dismissing it.
 */
package com.telvetra.app.user.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvetra.app.qfund.R;

/**
 * 下拉框
 * 二选一
 * 
**/
public class TwoItemsWindow extends PopupWindow implements OnClickListener {
 
    private View conentView;
    /**
     * Receives 1 or 2 from onClick. It is not checked for null, so a null listener throws on the
     * first row click.
     */
    private PopWindowListener naviListener;
    
	/**
	 * @param context 当前页面Activity
	 * @param item1 选项一名字
	 * @param item2 选项二名字
	 * @param naviListener 选择监听
	**/
    @SuppressLint("InflateParams")
    public TwoItemsWindow(Activity context, String item1, String item2, PopWindowListener naviListener) { 
    	this.naviListener = naviListener;
    	conentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_dialog_two_items, null);
    	// The width is a third of the display width in pixels, using integer division; e.g. a
    	// 1080-pixel display gives a 360-pixel popup.
    	int w = context.getWindowManager().getDefaultDisplay().getWidth();
    	this.setContentView(conentView);
    	this.setWidth(w / 3);
    	this.setHeight(LayoutParams.WRAP_CONTENT);
    	this.setFocusable(true);
    	this.setOutsideTouchable(true);
    	this.update();
    	// A fully transparent background, so only the inflated layout's own drawing shows.
    	ColorDrawable dw = new ColorDrawable(0x00000000);
    	this.setBackgroundDrawable(dw);
    	this.setAnimationStyle(R.style.AnimationPreview);
    	
    	TextView txName1 = (TextView) conentView.findViewById(R.id.itemName1);
    	txName1.setText(item1);
    	TextView txName2 = (TextView) conentView.findViewById(R.id.itemName2);
    	txName2.setText(item2);
    	LinearLayout onItem1 = (LinearLayout) conentView.findViewById(R.id.pop_select_item1);
    	LinearLayout onItem2 = (LinearLayout) conentView.findViewById(R.id.pop_select_item2);
    	onItem1.setOnClickListener(this);
    	onItem2.setOnClickListener(this);
    }
    
    /**
     * 显示popupWindow
     * @param parent 依赖的控件
    **/
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // Shown at the anchor's bottom-left edge, with no horizontal shift and 5 pixels lower.
            this.showAsDropDown(parent, 0, 5);
        } else {
            this.dismiss();
        }
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.pop_select_item1:
			// 点击第一项布局
			naviListener.onItemsClik(1);
			break;
		case R.id.pop_select_item2:
			// 点击第二项布局
			naviListener.onItemsClik(2);
			break;
		default:
			break;
		}
		// Dismissed after any click, including ids that match neither row.
		this.dismiss();
	}
	
	public interface PopWindowListener {
		public void onItemsClik(int pClick);
	}
}
