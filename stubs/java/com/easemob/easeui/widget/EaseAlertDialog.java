// Replacement of the IM UI kit (not served by any registry): a message with an OK button.
package com.easemob.easeui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class EaseAlertDialog extends AlertDialog {

	public EaseAlertDialog(Context context, String message) {
		super(context);
		setMessage(message);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
	}

	public EaseAlertDialog(Context context, int messageId) {
		this(context, context.getString(messageId));
	}
}
