/*
 * Posts one chat-message notification through a lazily created singleton. The first getInstance
 * call stores the NotificationManager from the application context. createSimpleMsgNotify builds
 * the notification and adds sound and vibration when the chat model's switches allow. Tapping it
 * opens MenuActivity.
 */
package com.telvetra.app.project.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.easemob.util.EasyUtils;
import com.telvetra.app.im.qchat.EMHelper;
import com.telvetra.app.im.qchat.EmModel;
import com.telvetra.app.qfund.MenuActivity;
import com.telvetra.app.qfund.R;

/**
 * 通知处理
 **/
public class NotificationHandler {

	private static NotificationHandler nHandler;

	private static NotificationManager mNotificationManager;

	public static final int NOTIFY_ID = 0;

	private NotificationHandler() {
	}

	/**
	 * Not synchronized; the context is used only on the first call, and later calls ignore it.
	 */
	public static NotificationHandler getInstance(Context context) {
		if (nHandler == null) {
			nHandler = new NotificationHandler();
			mNotificationManager = (NotificationManager) context
					.getApplicationContext().getSystemService(
							Context.NOTIFICATION_SERVICE);

		}
		return nHandler;
	}

	/**
	 * 显示通知栏提示
	 */
	public void createSimpleMsgNotify(Context context, String fromName,
			String txt) {
		// txt becomes the ticker text of the notification.
		String NotiContent_apps = txt;
		Notification notification = new Notification(R.drawable.em_groups_icon, NotiContent_apps,
				System.currentTimeMillis());
		// Assigned, not or-ed, so auto-cancel is the only flag. Sound and vibration are or-ed into
		// the defaults as the chat notification switches allow.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		EmModel settings = EMHelper.getInstance().getModel();
		// 响铃
		if (settings.getSettingMsgSound())
			notification.defaults |= Notification.DEFAULT_SOUND;
		// 加入震动
		if (settings.getSettingMsgVibrate())
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.contentView = null;
		Intent needSkipIntent;
		PendingIntent contentIntent;
		needSkipIntent = new Intent(context, MenuActivity.class);

		// In the background case, CLEAR_TOP makes the tap remove activities above an existing
		// MenuActivity in its task.
		if (!EasyUtils.isAppRunningForeground(context)) {// app不在前台时设置 FLAG_ACTIVITY_CLEAR_TOP
			needSkipIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		// With request code 0 and no flags, an existing matching PendingIntent is handed back as
		// it is.
		contentIntent = PendingIntent.getActivity(context, 0, needSkipIntent,0);
		notification.contentIntent = contentIntent;

		// The fixed id 0 makes each new message replace the previous notification instead of
		// adding another.
		mNotificationManager.notify(NOTIFY_ID, notification);

	}

}
