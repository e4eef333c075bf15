// Replacement of the IM UI kit (not served by any registry): a one-to-one chat: title, messages and the
// input menu; it sends through EMChatManager and tells its EaseChatFragmentListener what the user does.
package com.easemob.easeui.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.EaseConstant;
import com.easemob.easeui.R;
import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.io.File;

public class EaseChatFragment extends Fragment implements EMEventListener {

	protected int chatType;
	protected String toChatUsername;
	protected EaseChatInputMenu inputMenu;
	protected EaseChatMessageList messageList;
	protected EMConversation conversation;
	protected ClipboardManager clipboard;
	/** The message last long-pressed. */
	protected EMMessage contextMenuMessage;
	protected EaseChatInputMenu.EaseChatExtendMenuItemClickListener extendMenuItemClickListener;
	private EaseChatFragmentListener chatFragmentListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ease_fragment_chat, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle arguments = getArguments();
		chatType = arguments.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
		toChatUsername = arguments.getString(EaseConstant.EXTRA_USER_ID);
		initView();
		setUpView();
	}

	protected void initView() {
		View view = getView();
		clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		messageList = (EaseChatMessageList) view.findViewById(R.id.message_list);
		inputMenu = (EaseChatInputMenu) view.findViewById(R.id.input_menu);
		extendMenuItemClickListener = new EaseChatInputMenu.EaseChatExtendMenuItemClickListener() {
			@Override
			public void onClick(int itemId, View view) {
				if (chatFragmentListener != null) {
					chatFragmentListener.onExtendMenuItemClick(itemId, view);
				}
			}
		};
		registerExtendMenuItem();
		inputMenu.init(null);
		inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
			@Override
			public void onSendMessage(String content) {
				sendTextMessage(content);
			}

			@Override
			public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
				return false;
			}

			@Override
			public void onBigExpressionClicked(EaseEmojicon emojicon) {
				// the kit's emoji are all written into the text
			}
		});
	}

	protected void setUpView() {
		TextView title = (TextView) getView().findViewById(R.id.ease_chat_title);
		title.setText(toChatUsername);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatFragmentListener != null) {
					chatFragmentListener.onEnterToChatDetails();
				}
			}
		});
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		conversation.markAllMessagesAsRead();
		messageList.init(conversation, new EaseChatMessageList.MessageListItemClickListener() {
			@Override
			public void onAvatarClick(String username) {
				if (chatFragmentListener != null) {
					chatFragmentListener.onAvatarClick(username);
				}
			}

			@Override
			public boolean onBubbleClick(EMMessage message) {
				return chatFragmentListener != null && chatFragmentListener.onMessageBubbleClick(message);
			}

			@Override
			public void onBubbleLongClick(EMMessage message) {
				contextMenuMessage = message;
				if (chatFragmentListener != null) {
					chatFragmentListener.onMessageBubbleLongClick(message);
				}
			}
		});
	}

	/** Adds items to the input menu's extend menu; the kit adds none of its own. */
	protected void registerExtendMenuItem() {
	}

	@Override
	public void onResume() {
		super.onResume();
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
		conversation.markAllMessagesAsRead();
		messageList.refresh();
	}

	@Override
	public void onPause() {
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onPause();
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		EMMessage message = (EMMessage) event.getData();
		if (toChatUsername.equals(message.getFrom())) {
			conversation.markAllMessagesAsRead();
			messageList.refresh();
		}
	}

	public void setChatFragmentListener(EaseChatFragmentListener chatFragmentListener) {
		this.chatFragmentListener = chatFragmentListener;
	}

	protected void sendTextMessage(String content) {
		sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
	}

	/** A gift: a text message naming it, with its type and count as attributes. */
	protected void sendPresentMessage(String name, String type, String count) {
		EMMessage message = EMMessage.createTxtSendMessage(name + " x" + count, toChatUsername);
		message.setAttribute("present_type", type);
		message.setAttribute("present_count", count);
		sendMessage(message);
	}

	/** The service replacement carries text only: a video goes as a text naming its file. */
	protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
		sendTextMessage(new File(videoPath).getName());
	}

	/** The service replacement carries text only: a file goes as a text naming it. */
	protected void sendFileByUri(Uri uri) {
		sendTextMessage(uri.getLastPathSegment());
	}

	protected void sendMessage(EMMessage message) {
		if (chatFragmentListener != null) {
			chatFragmentListener.onSetMessageAttributes(message);
		}
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				messageList.refresh();
			}

			@Override
			public void onError(int code, String error) {
				messageList.refresh();
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		messageList.refresh();
	}

	public interface EaseChatFragmentListener {

		/** Sets a message's own attributes before it is sent. */
		void onSetMessageAttributes(EMMessage message);

		void onEnterToChatDetails();

		void onAvatarClick(String username);

		/** Returns true when it handled the click. */
		boolean onMessageBubbleClick(EMMessage message);

		void onMessageBubbleLongClick(EMMessage message);

		/** Returns true when it handled the click. */
		boolean onExtendMenuItemClick(int itemId, View view);

		/** Rows of the app's own; null for the kit's rows. */
		EaseCustomChatRowProvider onSetCustomChatRowProvider();
	}
}
