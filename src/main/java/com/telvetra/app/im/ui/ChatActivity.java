package com.telvetra.app.im.ui;

import android.os.Bundle;

import com.telvetra.app.qfund.BaseChatActivity;
import com.telvetra.app.qfund.R;

/**
 * Chat with one user (extra "userId"), shown by ChatFragment.
 */
public class ChatActivity extends BaseChatActivity {

	/** The chat screen while it exists, so that other screens can return to it or close it. */
	public static ChatActivity activityInstance;
	private ChatFragment chatFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_chat);
		activityInstance = this;
		chatFragment = new ChatFragment();
		chatFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
	}

	@Override
	public void onBackPressed() {
		chatFragment.onClickBack();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityInstance = null;
	}
}
