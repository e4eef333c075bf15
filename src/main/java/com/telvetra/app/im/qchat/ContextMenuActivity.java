/*
 * Shows a copy and delete menu for a chat message and finishes with result code 1 for copy or 2
 * for delete. The screen that started it receives the choice as the result code.
 */
package com.telvetra.app.im.qchat;

import android.os.Bundle;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseBaseActivity;
import com.telvetra.app.qfund.R;

/**
 * The menu of a long-pressed chat message (extra "message"): result 1 copies its text, 2 deletes it.
 */
public class ContextMenuActivity extends EaseBaseActivity {

	private static final int RESULT_CODE_COPY = 1;
	private static final int RESULT_CODE_DELETE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_context_menu);
		// The intent must carry the message under "message"; only text messages keep the copy
		// entry.
		EMMessage message = getIntent().getParcelableExtra("message");
		if (message.getType() != EMMessage.Type.TXT) {
			findViewById(R.id.copy).setVisibility(View.GONE);
		}
	}

	public void copy(View view) {
		setResult(RESULT_CODE_COPY);
		finish();
	}

	public void delete(View view) {
		setResult(RESULT_CODE_DELETE);
		finish();
	}
}
