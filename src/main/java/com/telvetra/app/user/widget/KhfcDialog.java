/*
 * A dialog that shows one item from a KHFCBean, lets the user pick a count from a KhfcCountwindow
 * popup, and passes that count to one of two ConfirmListener callbacks. Tapping the menu row
 * rotates an arrow icon and opens the popup. The popup's onItemsClik callback rotates the arrow
 * back, resets the toggle counter and stores any non-zero count in selectCount. The money and
 * present buttons both send selectCount and close the dialog.
 */
package com.telvetra.app.user.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetra.app.modle.get.KHFCBean;
import com.telvetra.app.qfund.R;

/**
 * 类说明  ：显示数量，金额的可选选择对话框
 */
public class KhfcDialog extends Dialog implements View.OnClickListener,KhfcCountwindow.SelectCountListener {
	
	private TextView khfcName; //名称
	private TextView khfcInfos;//标题 财币
	private ImageButton dismissButton; //取消对话框
	private RelativeLayout openMenu; //展开数量选择
	private LinearLayout moneyButton; //我要赚
	private LinearLayout presentButton; //赠送
	private TextView presentCount; //选择框上显示的数量
	private ImageView openLogo;
	
	private ImageView khfcIcon; //图标
	
	private KHFCBean getBean = null;
	/**点击计数，用于切换展开/收起状态*/
	private int clickMenuCount = 0;
	private Context context;
	/** 显示数量选择框 */
	private KhfcCountwindow countWindow = null;
	/** 图片旋转动画 */
	private RotateAnimation animation = null;
	/** 选择数量监听 */
	private ConfirmListener listener = null;
	/**选择后的数量*/
	private int selectCount = 1;
	public KhfcDialog(Context context, int theme) {
		super(context, theme);
	}

	//有bean才能启动这个dialog
	public KhfcDialog(Context context,KHFCBean getBean,ConfirmListener listener){
		super(context,R.style.alert_dialog);
		// With a null bean, context and listener stay null as well, and onCreate reads getBean, so
		// a bean is required before the dialog is shown.
		if(getBean != null){
			this.context = context;
			this.getBean = getBean;
			this.listener = listener;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_for_khfc);
		
		khfcIcon = (ImageView)findViewById(R.id.khfc_icon);
		
		khfcName = (TextView)findViewById(R.id.khfc_name);
		khfcInfos = (TextView)findViewById(R.id.khfc_infos);
		dismissButton = (ImageButton)findViewById(R.id.dialog_dismiss);
		dismissButton.setOnClickListener(this);
		
		openMenu = (RelativeLayout)findViewById(R.id.dialog_open_menu);
		openMenu.setOnClickListener(this);
		
		moneyButton = (LinearLayout)findViewById(R.id.dialog_button_money);
		moneyButton.setOnClickListener(this);
		presentButton = (LinearLayout)findViewById(R.id.dialog_button_present);
		presentButton.setOnClickListener(this);
		presentCount = (TextView) findViewById(R.id.presentCount);
		
		openLogo = (ImageView) findViewById(R.id.dialog_up_down_icon);
		
		// Picks the large icon by bean id: 1 and 2 have their own drawables, and any other id
		// falls back to the third one.
		if(getBean.id == 1){
			khfcIcon.setImageResource(R.drawable.icon_gold_jzz_big);
		}else if(getBean.id == 2){
			khfcIcon.setImageResource(R.drawable.icon_gold_jyb_big);
		}else{
			khfcIcon.setImageResource(R.drawable.icon_gold_yqs_big);
		}
		
		khfcName.setText(getBean.mingcheng);
		// The coin count is shown with the "财币" suffix appended.
		khfcInfos.setText(getBean.caibbishu+"财币");
	}
	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.dialog_dismiss:
			dismiss();
			break;
		case R.id.dialog_open_menu:
			//点击计数 双数
			if(clickMenuCount %2 == 0){
				animation = new RotateAnimation(0, -180,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				// The popup is created lazily on first open, then reused so it keeps its state.
				if(countWindow == null){
					countWindow = new KhfcCountwindow(context, KhfcDialog.this);
				}
				countWindow.showPopupWindow(openLogo);
			}else{ //单数
				animation = new RotateAnimation(-180, 0,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			}
			animation.setDuration(500);
			// Fill-after keeps the arrow in its rotated position once the 500 ms animation ends.
			animation.setFillAfter(true);
			openLogo.startAnimation(animation);
			// Incremented on both branches, so taps alternate between the open and close
			// animations unless onItemsClik resets the counter.
			clickMenuCount++;
			break;
		case R.id.dialog_button_money:
			// Sends the current selectCount, which is 1 if nothing was picked.
			listener.onMoneyClick(selectCount);
			dismiss();
			break;
		case R.id.dialog_button_present:
			listener.onCountClik(selectCount);
			dismiss();
			break;
			
		default:
			break;
		}
		
	}


	/** 显示数量选择返回的 */
	@Override
	public void onItemsClik(int switchs) {
		// Always animates the arrow back to 0 degrees, since the popup reports here on every
		// close.
		animation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(500);
		animation.setFillAfter(true);
		openLogo.startAnimation(animation);
		clickMenuCount = 0;
		
		// The popup also reports 0 on dismissal; skipping 0 keeps the count chosen just before,
		// for example 10 followed by 0 leaves selectCount at 10.
		if(switchs != 0){
			presentCount.setText(switchs+"个礼物");
			selectCount = switchs;
		}
		
	}
	
	public interface ConfirmListener{
		void onMoneyClick(int count); //赚钱
		void onCountClik(int count); //赠送
	}
}
