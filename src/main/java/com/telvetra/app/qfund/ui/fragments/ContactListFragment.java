/*
 * Keeps a sorted snapshot of the IM contact map in a list shared with HxUserAdapter, shown beneath
 * a fixed header row. refresh rebuilds the snapshot on every resume and whenever a contact-changed
 * local broadcast arrives. The receiver is registered once the activity exists and unregistered
 * when the view is torn down. A tap on the header opens the new-friends screen; a tap on a contact
 * opens a chat with that contact's username.
 */
package com.telvetra.app.qfund.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.easeui.EaseConstant;
import com.easemob.easeui.domain.EaseUser;
import com.telvetra.app.im.qchat.Constant;
import com.telvetra.app.im.qchat.EMHelper;
import com.telvetra.app.im.ui.ChatActivity;
import com.telvetra.app.im.ui.NewFriendsMsgActivity;
import com.telvetra.app.qfund.BaseFragment;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.HxUserAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 好友列表: the new-friends entry, then the current user's contacts from EMHelper; a tap on a
 * contact opens the chat.
 */
public class ContactListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView listView;
	/**
	 * final and handed to the adapter, so refresh changes this same list in place and never
	 * replaces it.
	 */
	private final List<EaseUser> contacts = new ArrayList<EaseUser>();
	private HxUserAdapter adapter;
	private BroadcastReceiver contactChangedReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact_list, container, false);
		listView = (ListView) view.findViewById(R.id.contact_list);
		View newFriends = inflater.inflate(R.layout.item_contact_new_friends, listView, false);
		// The tag marks the header so onItemClick can tell it apart from contact rows without any
		// position arithmetic.
		newFriends.setTag(Constant.NEW_FRIENDS_USERNAME);
		listView.addHeaderView(newFriends);
		adapter = new HxUserAdapter(mActivity, contacts);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		contactChangedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refresh();
			}
		};
		// The receiver is registered with LocalBroadcastManager, so it hears only broadcasts sent
		// within this app. It is removed again in onDestroyView.
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(contactChangedReceiver,
				new IntentFilter(Constant.ACTION_CONTACT_CHANAGED));
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onDestroyView() {
		// Paired with the registration in onActivityCreated so a broadcast can no longer trigger
		// refresh once this view is gone.
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(contactChangedReceiver);
		super.onDestroyView();
	}

	private void refresh() {
		// The map's values come in no defined order, which is why the list is rebuilt and then
		// sorted before the adapter is notified.
		contacts.clear();
		contacts.addAll(EMHelper.getInstance().getContactList().values());
		Collections.sort(contacts, new Comparator<EaseUser>() {
			@Override
			public int compare(EaseUser a, EaseUser b) {
				// String.compareTo is case-sensitive, so "Bob" sorts before "alice" because
				// uppercase letters come first. Equal usernames compare as 0.
				return a.getUsername().compareTo(b.getUsername());
			}
		});
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (Constant.NEW_FRIENDS_USERNAME.equals(view.getTag())) {
			startActivity(NewFriendsMsgActivity.class);
			return;
		}
		Intent intent = new Intent(mActivity, ChatActivity.class);
		// The position includes the header row, so it is reduced by the header count: with one
		// header, position 3 maps to contacts index 2.
		intent.putExtra(EaseConstant.EXTRA_USER_ID, contacts.get(position - listView.getHeaderViewsCount()).getUsername());
		startActivity(intent);
	}
}
