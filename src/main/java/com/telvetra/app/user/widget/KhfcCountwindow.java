/*
 * A drop-down PopupWindow with five tappable rows, each reporting a fixed count to
 * SelectCountListener. showPopupWindow toggles it under an anchor view. Every row tap reports that
 * row's count and then dismisses. Every dismissal, whatever the cause, also reports 0. A listener
 * therefore receives either a count followed by 0, or only 0 when the user taps outside.
 */
package com.telvetra.app.user.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telvetra.app.qfund.R;

/**
 * 类说明 选择框气泡
 */
public class KhfcCountwindow extends PopupWindow implements
		PopupWindow.OnDismissListener, View.OnClickListener {

	private View conentView;
	private SelectCountListener naviListener;

	@SuppressLint("InflateParams")
	public KhfcCountwindow(Context context, SelectCountListener naviListener) {
		this.naviListener = naviListener;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.popup_for_khfc, null);
		int w = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
		// 设置SelectPicPopupWindow的View
		this.setContentView(conentView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(w / 3 + 110);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// Together with the transparent background drawable set below, this lets a tap outside the
		// popup close it.
		this.setOutsideTouchable(true);

		this.update();

		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);

		// Routes every close through onDismiss, so the 0 report below is sent after each selection
		// as well.
		this.setOnDismissListener(this);

		LinearLayout onItem1 = (LinearLayout) conentView
				.findViewById(R.id.pop_select_item1);
		LinearLayout onItem2 = (LinearLayout) conentView
				.findViewById(R.id.pop_select_item2);
		LinearLayout onItem3 = (LinearLayout) conentView
				.findViewById(R.id.pop_select_item3);
		LinearLayout onItem4 = (LinearLayout) conentView
				.findViewById(R.id.pop_select_item4);
		LinearLayout onItem5 = (LinearLayout) conentView
				.findViewById(R.id.pop_select_item5);
		onItem1.setOnClickListener(this);
		onItem2.setOnClickListener(this);
		onItem3.setOnClickListener(this);
		onItem4.setOnClickListener(this);
		onItem5.setOnClickListener(this);

	}

	/** 显示popupWindow */
	public void showPopupWindow(View parent) {
		// A second call while the popup is open closes it, so the anchor acts as a toggle.
		if (!this.isShowing()) {
			this.showAsDropDown(parent, 0,5);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Row-to-count mapping: row 1 gives 3, row 2 gives 50, row 3 gives 10, row 4 gives 5 and
		// row 5 gives 1.
		case R.id.pop_select_item1:
			naviListener.onItemsClik(3);
			break;
		case R.id.pop_select_item2:
			naviListener.onItemsClik(50);
			break;
		case R.id.pop_select_item3:
			naviListener.onItemsClik(10);
			break;
		case R.id.pop_select_item4:
			naviListener.onItemsClik(5);
			break;
		case R.id.pop_select_item5:
			naviListener.onItemsClik(1);
			break;

		default:
			break;
		}
		// Runs for every click, including unknown ids, which close the popup without reporting a
		// count.
		this.dismiss();
	}

	@Override
	public void onDismiss() {
		// Fires after row clicks as well as outside taps, so listeners must treat 0 as "no new
		// selection".
		naviListener.onItemsClik(0);
	}

	public interface SelectCountListener {
		void onItemsClik(int count);
	}
}
