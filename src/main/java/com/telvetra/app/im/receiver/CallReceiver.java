/*
 * Handles an incoming-call broadcast by writing a debug log entry, but only while EMHelper reports
 * a logged-in session; otherwise it returns at once.
 */
package com.telvetra.app.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.util.EMLog;
import com.telvetra.app.im.qchat.EMHelper;

public class CallReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(!EMHelper.getInstance().isLoggedIn())
			return;

		intent.getStringExtra("from");
		String type = intent.getStringExtra("type");
		"video".equals(type);
		EMLog.d("CallReceiver", "app received a incoming call");
	}
}
