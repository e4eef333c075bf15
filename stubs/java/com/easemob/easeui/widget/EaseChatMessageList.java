// Replacement of the IM UI kit (not served by any registry): the messages of one conversation, oldest first.
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.R;
import com.easemob.easeui.utils.EaseSmileUtils;

import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageList extends ListView {

	private EMConversation conversation;
	private MessageListItemClickListener itemClickListener;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private final MessageAdapter adapter = new MessageAdapter();

	public EaseChatMessageList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(EMConversation conversation, MessageListItemClickListener itemClickListener) {
		this.conversation = conversation;
		this.itemClickListener = itemClickListener;
		setAdapter(adapter);
		refresh();
	}

	/** Shows the conversation's messages again, on the UI thread, and scrolls to the last. */
	public void refresh() {
		post(new Runnable() {
			@Override
			public void run() {
				messages = conversation.getAllMessages();
				adapter.notifyDataSetChanged();
				setSelection(messages.size() - 1);
			}
		});
	}

	public interface MessageListItemClickListener {

		void onAvatarClick(String username);

		boolean onBubbleClick(EMMessage message);

		void onBubbleLongClick(EMMessage message);
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// There are only two row types here, sent and received, where the kit's adapter has a
			// sent and a received type for each kind of message body.
			return messages.get(position).direct() == EMMessage.Direct.SEND ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final EMMessage message = messages.get(position);
			boolean sent = message.direct() == EMMessage.Direct.SEND;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						sent ? R.layout.ease_row_sent_message : R.layout.ease_row_received_message, parent, false);
			}
			TextView bubble = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			// Only a text body gets its words shown, and any other body leaves the bubble empty,
			// unlike the kit, whose list draws image, voice, video, file and location rows of
			// their own.
			String text = message.getBody() instanceof TextMessageBody
					? ((TextMessageBody) message.getBody()).getMessage() : "";
			bubble.setText(EaseSmileUtils.getSmiledText(getContext(), text));
			bubble.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClickListener.onBubbleClick(message);
				}
			});
			bubble.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					itemClickListener.onBubbleLongClick(message);
					return true;
				}
			});
			convertView.findViewById(R.id.iv_userhead).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClickListener.onAvatarClick(message.getFrom());
				}
			});
			if (sent) {
				convertView.findViewById(R.id.msg_status).setVisibility(
						message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
			}
			return convertView;
		}
	}
}
