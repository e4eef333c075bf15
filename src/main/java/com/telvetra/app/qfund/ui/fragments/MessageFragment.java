/*
 * Builds a newest-first conversation list from the chat manager and shows it through the inner
 * ConversationAdapter. loadConversations fills two parallel lists, usernames and conversations,
 * with matching indexes. The adapter reads both lists and onItemClick reads usernames, so the two
 * are always rebuilt together. refresh is the entry point: it runs on resume and can be called
 * from other threads, because it moves to the UI thread before touching the lists and notifying
 * the adapter.
 */
package com.telvetra.app.qfund.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.EaseConstant;
import com.easemob.easeui.domain.EaseUser;
import com.telvetra.app.im.qchat.EMHelper;
import com.telvetra.app.im.ui.ChatActivity;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.qfund.BaseFragment;
import com.telvetra.app.qfund.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 会话列表: the current user's conversations, newest first, with the contact's name and avatar and
 * the unread counts; a tap opens
 * the chat.
 */
public class MessageFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView listView;
	/**
	 * Parallel to conversations: index i in both refers to the same chat, and the username is the
	 * chat manager's map key.
	 */
	private final List<String> usernames = new ArrayList<String>();
	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	private ConversationAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message, container, false);
		listView = (ListView) view.findViewById(R.id.message_listview);
		adapter = new ConversationAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/** Reloads the list; may be called from any thread. */
	public void refresh() {
		// When either is null there is no list to update yet, so the call is dropped.
		if (mActivity == null || listView == null) {
			return;
		}
		// The lists are changed only on the UI thread, the same thread on which ListView reads the
		// adapter, so a background caller cannot alter them during a layout pass.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadConversations();
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void loadConversations() {
		List<Map.Entry<String, EMConversation>> entries = new ArrayList<Map.Entry<String, EMConversation>>();
		for (Map.Entry<String, EMConversation> entry : EMChatManager.getInstance().getAllConversations().entrySet()) {
			// Conversations without a last message are left out, so the comparator and getView can
			// call getLastMessage without null checks.
			if (entry.getValue().getLastMessage() != null) {
				entries.add(entry);
			}
		}
		Collections.sort(entries, new Comparator<Map.Entry<String, EMConversation>>() {
			@Override
			public int compare(Map.Entry<String, EMConversation> a, Map.Entry<String, EMConversation> b) {
				long ta = a.getValue().getLastMessage().getMsgTime();
				long tb = b.getValue().getLastMessage().getMsgTime();
				// This sorts by time in descending order without subtracting the longs: with ta =
				// 200 and tb = 100 it returns -1, so a comes first.
				return ta == tb ? 0 : (ta > tb ? -1 : 1);
			}
		});
		// Both lists are cleared only after sorting and then refilled in the same loop, which
		// keeps their indexes aligned.
		usernames.clear();
		conversations.clear();
		for (Map.Entry<String, EMConversation> entry : entries) {
			usernames.add(entry.getKey());
			conversations.add(entry.getValue());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mActivity, ChatActivity.class);
		// There is no header row, so the position indexes usernames directly.
		intent.putExtra(EaseConstant.EXTRA_USER_ID, usernames.get(position));
		startActivity(intent);
	}

	private class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Equal to conversations.size(), since each load fills both lists from the same
			// entries.
			return usernames.size();
		}

		@Override
		public EMConversation getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// No holder is kept; each child view is looked up on every bind.
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_message, parent, false);
			}
			EMConversation conversation = conversations.get(position);
			// The last message supplies the preview text, which is empty for non-text bodies, and
			// the time, shown as month-day hour:minute.
			EMMessage last = conversation.getLastMessage();
			// If the username is not in the contact map, user is null and a null avatar URL is
			// passed to the helper.
			EaseUser user = EMHelper.getInstance().getContactList().get(usernames.get(position));
			GlideAvatarUtils.setAvatar(mActivity, user == null ? null : user.getAvatar(),
					(ImageView) convertView.findViewById(R.id.msg_circularImage));
			((TextView) convertView.findViewById(R.id.msg_name)).setText(EMHelper.getInstance().getUserNick(usernames.get(position)));
			((TextView) convertView.findViewById(R.id.msg_content)).setText(
					last.getBody() instanceof TextMessageBody ? ((TextMessageBody) last.getBody()).getMessage() : "");
			((TextView) convertView.findViewById(R.id.msg_time)).setText(
					new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(last.getMsgTime())));
			TextView unread = (TextView) convertView.findViewById(R.id.msg_state);
			int count = conversation.getUnreadMsgCount();
			unread.setText(String.valueOf(count));
			// GONE rather than INVISIBLE, so a conversation with no unread messages shows no badge
			// and reserves no space for one.
			unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
