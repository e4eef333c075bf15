/*
 * Pops up a full-width list of reason strings below a given view and reports which row the user
 * tapped. The constructor builds the whole popup once: a transparent background, a ReasonAdapter
 * over the given list, focus, and dismissal on outside touch. showAsBelow displays it. A row tap
 * hands the position and adapter to the caller's OnItemClickListener, refreshes the list, and
 * dismisses. Every dismissal resets the host activity's window alpha to fully opaque.
 */
package com.telvetra.app.qfund.ui.mine;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telvetra.app.project.utils.ScreenUtils;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.ReasonAdapter;

import java.util.List;

public class SelectReasonWindow implements PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {

    private Activity mActivity;
    private PopupWindow window;
    private OnItemClickListener listener;
    private ReasonAdapter mAdapter;

    public ListView reasonList;

    public SelectReasonWindow(Activity activity, OnItemClickListener clickListener, List<String> mReasons) {
        this.mActivity = activity;
        this.listener = clickListener;

        // 背景透明
        window = new PopupWindow(activity);
        // Colour value 0 is fully transparent, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0);
        window.setBackgroundDrawable(dw);

        View mView = LayoutInflater.from(activity).inflate(R.layout.dialog_back_goods, null);
        reasonList = (ListView) mView.findViewById(R.id.reason_list);
        mAdapter = new ReasonAdapter(activity, mReasons);
        reasonList.setAdapter(mAdapter);
        reasonList.setOnItemClickListener(this);

        // 设置弹出窗体的内容view
        window.setContentView(mView);
        // 设置弹出窗体的宽高
        window.setWidth(ScreenUtils.getScreenW(activity));
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可触摸
        window.setFocusable(true);
        window.setTouchable(true);

        // 当PopupWindow显示的时候可以点击外部取消显示
        window.setOutsideTouchable(true);
        // INPUT_METHOD_NEEDED together with ADJUST_RESIZE lets the popup work with the soft
        // keyboard, which resizes the content instead of covering it.
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setOnDismissListener(this);
    }

    /**
     * 消失时恢复背景透明度
     */
    @Override
    public void onDismiss() {
        // An alpha of 1 undoes any dimming of the activity window, whatever value was set before.
        backgroundAlpha(1f);

    }

    /**
     * 显示在parent下方
     * @param parent
     */
    public void showAsBelow(View parent) {
        // 将window显示在父组件的下方
        window.showAsDropDown(parent, 0, 2);
        // Focus and outside touch are set again after showing, and update() applies them because
        // the popup is already on screen.
        window.setFocusable(true);
        // 当PopupWindow显示的时候可以点击外部取消显示
        window.setOutsideTouchable(true);
        window.update();
    }


    /**
     * 设置背景透明度
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Reads the activity window's current attributes and writes them back with only alpha
        // changed. A value of 1f is opaque, and lower values fade the whole activity window.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    public interface OnItemClickListener {
        void onReasonItemClick(int position, ReasonAdapter mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The caller handles the choice first and receives the adapter, so notifyDataSetChanged
        // afterwards redraws the list with any state it changed before the popup closes.
        listener.onReasonItemClick(position, mAdapter);
        mAdapter.notifyDataSetChanged();
        dissmiss();

    }

    public void dissmiss() {
        window.dismiss();
    }

    private onTouchSelectTypeWindowOutsideListener outSideListener;

    public void setOnTouchSelectTypeWindowOutsideListener(onTouchSelectTypeWindowOutsideListener outSideListener) {
        this.outSideListener = outSideListener;

    }

    /**
     * 触碰外部监听
     */
    public interface onTouchSelectTypeWindowOutsideListener {
        void onTouchSelectTypeWindowOutside();
    }

}
