// Replacement of the IM UI kit (not served by any registry): the base of an input bar, and what it tells
// the input menu around it.
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class EaseChatPrimaryMenuBase extends RelativeLayout {

	/** Set by EaseChatInputMenu.init. */
	protected EaseChatPrimaryMenuListener listener;

	public EaseChatPrimaryMenuBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EaseChatPrimaryMenuBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EaseChatPrimaryMenuBase(Context context) {
		super(context);
	}

	public void setChatPrimaryMenuListener(EaseChatPrimaryMenuListener listener) {
		this.listener = listener;
	}

	/** An emoji picked in the emoji menu, to be written into the input. */
	public abstract void onEmojiconInputEvent(CharSequence emojiContent);

	/** The emoji menu's delete key. */
	public abstract void onEmojiconDeleteEvent();

	/** The input menu hid its emoji and extend menus. */
	public abstract void onExtendMenuContainerHide();

	public interface EaseChatPrimaryMenuListener {

		void onSendBtnClicked(String content);

		void onToggleEmojiconClicked();

		void onToggleExtendClicked();

		void onEditTextClicked();
	}
}
