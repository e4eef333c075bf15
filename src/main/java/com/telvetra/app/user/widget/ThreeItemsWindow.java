/*
 * A drop-down PopupWindow with four labelled, tappable rows, each reporting its position to
 * PopWindowListener. The constructor takes the four label strings and the listener, sizes the
 * popup from the activity's display width, and attaches this class as the click handler for each
 * row. showPopupWindow opens the popup under an anchor view, or closes it if it is already
 * showing. A row tap sends that row's position, 1 to 4, and then dismisses. No dismiss listener is
 * set, so closing without a tap sends nothing.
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
import android.widget.TextView;

import com.telvetra.app.qfund.R;

/**
 * 类说明 选择框气泡
 */
public class ThreeItemsWindow extends PopupWindow implements
        View.OnClickListener {

    private View conentView;
    private PopWindowListener naviListener;


    @SuppressLint("InflateParams")
    public ThreeItemsWindow(Activity context, String item1, String item2, String item3, String item4, PopWindowListener naviListener) {
        this.naviListener = naviListener;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_dialog_three_items, null);
        // Display width read through the activity's WindowManager; the popup width below derives
        // from it.
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置SelectPicPopupWindow的View
        this.setContentView(conentView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(w / 3 + 110);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // Outside touches close the popup once the transparent background below is in place.
        this.setOutsideTouchable(true);

        this.update();

        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationPreview);

        // All four labels are filled from the arguments.
        TextView txName1 = (TextView) conentView.findViewById(R.id.itemName1);
        // Labels are matched to rows by position; item1 labels the row that reports 1, and so on.
        txName1.setText(item1);
        TextView txName2 = (TextView) conentView.findViewById(R.id.itemName2);
        txName2.setText(item2);
        TextView txName3 = (TextView) conentView.findViewById(R.id.itemName3);
        txName3.setText(item3);
        TextView view = (TextView) conentView.findViewById(R.id.itemName4);
        view.setText(item4);

        LinearLayout onItem1 = (LinearLayout) conentView
                .findViewById(R.id.pop_select_item1);
        LinearLayout onItem2 = (LinearLayout) conentView
                .findViewById(R.id.pop_select_item2);
        LinearLayout onItem3 = (LinearLayout) conentView
                .findViewById(R.id.pop_select_item3);
        LinearLayout onItem4 = (LinearLayout) conentView
                .findViewById(R.id.pop_select_item4);
        onItem1.setOnClickListener(this);
        onItem2.setOnClickListener(this);
        onItem3.setOnClickListener(this);
        onItem4.setOnClickListener(this);

    }

    /** 显示popupWindow */
    public void showPopupWindow(View parent) {
        // Toggle behaviour: a second call on an open popup closes it.
        if (!this.isShowing()) {
            this.showAsDropDown(parent, 0, 5);
        } else {
            this.dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_select_item1:
                // Reported values are the row positions 1 to 4, not the label texts.
                naviListener.onItemsClik(1);
                break;
            case R.id.pop_select_item2:
                naviListener.onItemsClik(2);
                break;
            case R.id.pop_select_item3:
                naviListener.onItemsClik(3);
                break;
            case R.id.pop_select_item4:
                naviListener.onItemsClik(4);
                break;
            default:
                break;
        }
        // Dismisses after every click, whether or not a row was matched.
        this.dismiss();
    }


    public interface PopWindowListener {
        void onItemsClik(int count);
    }
}
