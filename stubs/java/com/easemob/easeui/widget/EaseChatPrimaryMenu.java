// Replacement of the IM UI kit (not served by any registry): the kit's own input bar: text, emoji, more, send.
package com.easemob.easeui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.easemob.easeui.R;

/**
 * This bar has no voice key, unlike the kit's bar, whose press-to-speak button hands its touches
 * to onPressToSpeakBtnTouch.
 */
public class EaseChatPrimaryMenu extends EaseChatPrimaryMenuBase implements View.OnClickListener {

	private final EditText editText;

	public EaseChatPrimaryMenu(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_primary_menu, this);
		editText = (EditText) findViewById(R.id.et_sendmessage);
		editText.setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.rl_face).setOnClickListener(this);
		findViewById(R.id.btn_more).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (listener == null) {
			return;
		}
		int id = view.getId();
		if (id == R.id.btn_send) {
			String content = editText.getText().toString();
			if (!TextUtils.isEmpty(content)) {
				editText.setText("");
				listener.onSendBtnClicked(content);
			}
		} else if (id == R.id.rl_face) {
			listener.onToggleEmojiconClicked();
		} else if (id == R.id.btn_more) {
			listener.onToggleExtendClicked();
		} else if (id == R.id.et_sendmessage) {
			listener.onEditTextClicked();
		}
	}

	@Override
	public void onEmojiconInputEvent(CharSequence emojiContent) {
		editText.append(emojiContent);
	}

	@Override
	public void onEmojiconDeleteEvent() {
		if (!TextUtils.isEmpty(editText.getText())) {
			editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		}
	}

	@Override
	public void onExtendMenuContainerHide() {
	}
}
