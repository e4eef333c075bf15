/*
 * Provides a compact chat input bar with a text field, send button, emoji toggle and present
 * button. Taps are forwarded to two listeners: the inherited EaseChatPrimaryMenuListener in
 * listener, and a LiveInputMenuListener supplied through setInputMenuListener. Sending hands the
 * text to LiveInputMenuListener.onSendClick along with the base listener, so the receiver decides
 * what to send. The emoji toggle swaps two overlapping images, and hiding the extend container
 * resets them to the normal image.
 */
package com.telvetra.app.im.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.widget.EaseChatPrimaryMenuBase;
import com.telvetra.app.qfund.R;

public class LiveChatMenu extends EaseChatPrimaryMenuBase implements
		View.OnClickListener, TextView.OnEditorActionListener {

	/**
	 * Tag passed to onSendClick when the send button is used; the keyboard send action passes an
	 * empty tag instead.
	 */
	public static final String FACE = "face";
	private Context context;
	private ImageView faceNormal;
	private ImageView faceChecked;
	private ImageView presentButton;
	private RelativeLayout faceLayout;
	private Button buttonSend;
	private EditText editText;

	private LiveInputMenuListener inputMenulistener;

	public LiveChatMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public LiveChatMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LiveChatMenu(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * Inflates the layout into this view and binds the child views, then routes clicks from the
	 * field, send button, emoji area and present button to onClick. It also gives the text field
	 * focus.
	 */
	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.live_input_menu, this);

		editText = ((EditText) findViewById(R.id.live_chat_editText));
		buttonSend = ((Button) findViewById(R.id.btn_send));

		faceLayout = (RelativeLayout) findViewById(R.id.rl_emoji);

		faceNormal = (ImageView) findViewById(R.id.live_emoji_nomal);
		faceChecked = (ImageView) findViewById(R.id.live_emoji_checked);

		presentButton = (ImageView) findViewById(R.id.live_present_button);
		presentButton.setOnClickListener(this);

		buttonSend.setOnClickListener(this);
		faceLayout.setOnClickListener(this);
		editText.setOnClickListener(this);
		editText.requestFocus();
		editText.setOnEditorActionListener(this);
	}

	@Override
	public void onEmojiconInputEvent(CharSequence emojiContent) {
		editText.append(emojiContent);
	}

	// 点击删除图标
	@Override
	public void onEmojiconDeleteEvent() {
		if (!TextUtils.isEmpty(editText.getText())) {
			// Dispatching KEYCODE_DEL removes one character the way the delete key does. Nothing
			// is sent when the field is empty.
			KeyEvent event = new KeyEvent(0L, 0L, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
			editText.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_send) {
			if (listener != null) {
				// Sends the raw text, untrimmed, together with both face images, so the receiver
				// can reset the emoji state.
				String s = editText.getText().toString();
				inputMenulistener.onSendClick(s, listener, FACE, faceNormal,
						faceChecked);
			}
		} else if (id == R.id.live_chat_editText) {
			if (listener != null) {
				listener.onEditTextClicked();
			}
		} else if (id == R.id.rl_emoji) {
			// Swaps the icon first, then notifies the live listener and after it the base
			// listener.
			toggleFaceImage();
			if (inputMenulistener != null)
				inputMenulistener.onFaceClick();
			if (listener != null) {
				listener.onToggleEmojiconClicked();
			}
		} else if (id == R.id.live_present_button) {
			if (inputMenulistener != null)
				inputMenulistener.onPresentClick();
		}
	}

	/**
	 * 切换表情图标的选中状态
	 * 
	 */
	protected void toggleFaceImage() {
		// The current state is read from faceNormal's visibility: visible means not selected, so a
		// tap shows the checked image.
		if(faceNormal.getVisibility() == View.VISIBLE){
			showSelectedFaceImage();
		}else{
			showNormalFaceImage();
		}
	}

	private void showNormalFaceImage() {
		faceNormal.setVisibility(View.VISIBLE);
		faceChecked.setVisibility(View.INVISIBLE);
	}

	private void showSelectedFaceImage() {
		faceNormal.setVisibility(View.INVISIBLE);
		faceChecked.setVisibility(View.VISIBLE);
	}

	@Override
	public void onExtendMenuContainerHide() {
		showNormalFaceImage();
	}

	public EditText getEditText() {
		return editText;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean mBtnSend = false;
		// Only the send action is consumed. It passes trimmed text with an empty tag and no face
		// views, and any other action returns false so the default editor handling runs.
		if(actionId == EditorInfo.IME_ACTION_SEND){
			String s = editText.getText().toString().trim();
			inputMenulistener.onSendClick(s, listener, "", null, null);
			mBtnSend = true;
		}
		return mBtnSend;
	}

	public void setInputMenuListener(LiveInputMenuListener l) {
		inputMenulistener = l;
	}

	/**
	 * Receives present taps, send requests and emoji taps from this menu.
	 */
	public static abstract interface LiveInputMenuListener {

		public abstract void onPresentClick();

		public abstract void onSendClick(String s,
				EaseChatPrimaryMenuListener easeChatPrimaryMenuListener,
				String tag, ImageView faceNormal, ImageView faceChecked);

		public abstract void onFaceClick();
	}
}
