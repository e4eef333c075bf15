/*
 * Shows three message-alert switches (notification, sound and vibrate), loads their starting
 * states from the shared EmModel returned by EMHelper, and writes each change straight back to
 * that model. onInit finds the views and registers the activity as each switch's change listener,
 * and onData needs those views to exist before it reads the model. The sound and vibrate rows are
 * hidden whenever notification is off, both when the screen loads and on each toggle.
 */
package com.telvetra.app.qfund.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvetra.app.im.qchat.EMHelper;
import com.telvetra.app.im.qchat.EmModel;
import com.telvetra.app.im.ui.BlackListActivity;
import com.telvetra.app.im.widget.SwitchButton;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;

/**
 * 私聊设置
 */

public class PrivateSettingActivity extends BaseFragmentActivity implements SwitchButton.OnChangedListener{

	private EmModel settingsModel;
	private SwitchButton notification, chat, sound, vibrate;
	private RelativeLayout soundLayout, vibrateLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_private_setting);
	}

	@Override
	protected void onInit() {
		notification = (SwitchButton) findViewById(R.id.switch_notification);
		notification.setOnChangedListener(this);
		sound = (SwitchButton) findViewById(R.id.switch_sound);
		sound.setOnChangedListener(this);
		vibrate = (SwitchButton) findViewById(R.id.switch_vibrate);
		vibrate.setOnChangedListener(this);
		soundLayout = (RelativeLayout) findViewById(R.id.sound_layout);
		vibrateLayout = (RelativeLayout) findViewById(R.id.vibrate_layout);
	}

	@Override
	protected void onData() {
		// Each check below mirrors one stored flag. For example, a stored notification value of
		// false unchecks that switch and sets both dependent rows to GONE, so they take no layout
		// space.
		settingsModel = EMHelper.getInstance().getModel();
		// 设置默认获取到通知消息
		if(settingsModel.getSettingMsgNotification()){
			notification.setCheck(true);
		}else{
			notification.setCheck(false);
			soundLayout.setVisibility(View.GONE);
			vibrateLayout.setVisibility(View.GONE);
		}
		
		// 设置默认获取到声音
		if(settingsModel.getSettingMsgSound()){
			sound.setCheck(true);
		}else{
			sound.setCheck(false);
		}
		
		//设置默认获取到震动
		if(settingsModel.getSettingMsgVibrate()){
			vibrate.setCheck(true);
		}else{
			vibrate.setCheck(false);
		}
	}

	/**
	 * Toggles notification from the switch's current isChoose state rather than from a passed
	 * value, then stores the new flag and shows or hides the sound and vibrate rows to match.
	 */
	public void switchNotification(View v){
		if(notification.isChoose()){
			notification.setCheck(false);
			settingsModel.setSettingMsgNotification(false);
			soundLayout.setVisibility(View.GONE);
			vibrateLayout.setVisibility(View.GONE);
		}else{
			notification.setCheck(true);
			settingsModel.setSettingMsgNotification(true);
			soundLayout.setVisibility(View.VISIBLE);
			vibrateLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void blackLists(View v){
		startActivity(BlackListActivity.class);
	}

	/**
	 * Called by a SwitchButton with its new state, and the view id picks which flag to store. The
	 * switch is also set to checkState, so its shown state and the model agree.
	 */
	@Override
	public void OnChanged(View v, boolean checkState) {
		switch (v.getId()) {
		// Notification also drives the visibility of the two dependent rows, in the same way as
		// switchNotification.
		case R.id.switch_notification:
			if(!checkState){
				notification.setCheck(false);
				settingsModel.setSettingMsgNotification(false);
				soundLayout.setVisibility(View.GONE);
				vibrateLayout.setVisibility(View.GONE);
			}else{
				notification.setCheck(true);
				settingsModel.setSettingMsgNotification(true);
				soundLayout.setVisibility(View.VISIBLE);
				vibrateLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.switch_sound:
			if(!checkState){
				sound.setCheck(false);
				settingsModel.setSettingMsgSound(false);
			}else{
				sound.setCheck(true);
				settingsModel.setSettingMsgSound(true);
			}
			break;
		case R.id.switch_vibrate:
			if(!checkState){
				vibrate.setCheck(false);
				settingsModel.setSettingMsgVibrate(false);
			}else{
				vibrate.setCheck(true);
				settingsModel.setSettingMsgVibrate(true);
			}
			break;
		}
		
		
	}
	
	/**
	 * The View parameter lets this close the screen when wired as a click handler.
	 */
	public void finish(View v){
		finish();
	}

}
