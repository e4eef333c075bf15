/*
 * Builds the comment bar from its layout and routes its events. The send button and the keyboard's
 * send action both hand the text to the CustomInputMenuListener, together with the inherited base
 * listener. A tap on the field goes only to the base listener, while the face area flips its two
 * images before telling both listeners. Emoji picked or deleted in the base menu's panel arrive
 * through the emoji events and act on the text field, and hiding the extended panel puts the
 * normal face image back.
 */
package com.telvetra.app.im.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.widget.EaseChatPrimaryMenuBase;
import com.telvetra.app.qfund.R;

/**
 * Comment bar of a circle post: a text field, an emoji toggle and a send button; actions go both to
 * the base menu listener and to a CustomInputMenuListener.
 */
public class EaseChatCustomMenu extends EaseChatPrimaryMenuBase implements View.OnClickListener,
		TextView.OnEditorActionListener {

	/**
	 * Tag passed with a button send, so the receiver can tell it from a keyboard send, which
	 * passes an empty tag.
	 */
	public static final String FACE = "face";
	/**
	 * The two face images switch as a pair: toggleFaceImage and showNormalFaceImage always make
	 * one visible and the other invisible.
	 */
	private ImageView faceNormal;
	private ImageView faceChecked;
	private EditText editText;

	private CustomInputMenuListener inputMenulistener;

	public EaseChatCustomMenu(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.em_custom_input_menu, this);
		editText = (EditText) findViewById(R.id.et_sendmessage);
		faceNormal = (ImageView) findViewById(R.id.iv_face_normal);
		faceChecked = (ImageView) findViewById(R.id.iv_face_checked);
		RelativeLayout faceLayout = (RelativeLayout) findViewById(R.id.rl_face);
		faceLayout.setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		editText.setOnClickListener(this);
		editText.setOnEditorActionListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_send) {
			if (inputMenulistener != null) {
				// Unlike the keyboard path, the text goes untrimmed here, and the face views are
				// handed over so the receiver can change them.
				inputMenulistener.onSendClick(editText.getText().toString(), listener, FACE, faceNormal, faceChecked);
			}
		} else if (id == R.id.et_sendmessage) {
			if (listener != null) {
				listener.onEditTextClicked();
			}
		} else if (id == R.id.rl_face) {
			// The images flip before either listener is called, so both listeners see the new face
			// state.
			toggleFaceImage();
			if (inputMenulistener != null) {
				inputMenulistener.onFaceClick();
			}
			if (listener != null) {
				listener.onToggleEmojiconClicked();
			}
		}
	}

	private void toggleFaceImage() {
		if (faceNormal.getVisibility() == View.VISIBLE) {
			faceNormal.setVisibility(View.INVISIBLE);
			faceChecked.setVisibility(View.VISIBLE);
		} else {
			showNormalFaceImage();
		}
	}

	private void showNormalFaceImage() {
		faceNormal.setVisibility(View.VISIBLE);
		faceChecked.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEND && inputMenulistener != null) {
			// The keyboard path trims the text and passes an empty tag and null face views, so
			// onSendClick has to cope with both shapes of call.
			inputMenulistener.onSendClick(editText.getText().toString().trim(), listener, "", null, null);
			// True consumes the send action; any other action, or having no input listener,
			// returns false and leaves it to the keyboard.
			return true;
		}
		return false;
	}

	@Override
	public void onEmojiconInputEvent(CharSequence emojiContent) {
		// Appends at the end of the text, not at the cursor.
		editText.append(emojiContent);
	}

	@Override
	public void onEmojiconDeleteEvent() {
		if (!TextUtils.isEmpty(editText.getText())) {
			// A delete key press removes the character before the cursor as typing would; nothing
			// is sent when the field is empty.
			editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		}
	}

	@Override
	public void onExtendMenuContainerHide() {
		showNormalFaceImage();
	}

	public EditText getEditText() {
		return editText;
	}

	public void setInputMenuListener(CustomInputMenuListener l) {
		inputMenulistener = l;
	}

	public interface CustomInputMenuListener {

		void onSendClick(String content, EaseChatPrimaryMenuListener easeChatPrimaryMenuListener, String tag,
				ImageView faceNormal, ImageView faceChecked);

		void onFaceClick();
	}
}
