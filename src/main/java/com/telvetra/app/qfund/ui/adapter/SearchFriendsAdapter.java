/*
 * Binds user search results to rows and sends add-button taps back through AddFriendsListener. The
 * listener receives only the row position, so the user has to be looked up in the same list passed
 * to this adapter, for example with getItem. Child views are cached in a ViewHolder on the row
 * tag.
 */
package com.telvetra.app.qfund.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.easeui.widget.CircularImage;
import com.telvetra.app.modle.get.SearchFriends;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.qfund.R;

import java.util.List;

/**
 * The users a nickname search found: avatar, nickname and an add button that reports the row's
 * position to AddFriendsListener.
 */
public class SearchFriendsAdapter extends BaseAdapter {

	private Context context;
	private List<SearchFriends> listData;
	/**
	 * Supplied once at construction and called for every add-button tap.
	 */
	private AddFriendsListener listener;

	public SearchFriendsAdapter(Context context, List<SearchFriends> listData, AddFriendsListener listener) {
		this.context = context;
		this.listData = listData;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public SearchFriends getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing the parent with attachToRoot false applies the parent's layout params while
			// leaving attachment to the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_friends, parent, false);
			holder.avatar = (CircularImage) convertView.findViewById(R.id.friends_circularImage);
			holder.name = (TextView) convertView.findViewById(R.id.friends_name);
			holder.addButton = (Button) convertView.findViewById(R.id.friends_add_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchFriends friend = listData.get(position);
		GlideAvatarUtils.setAvatar(context, friend.fileurl, holder.avatar);
		holder.name.setText(friend.nickname);
		// A new listener is set on every bind because rows are recycled and the captured position
		// must be the row now shown. A view reused from position 2 for position 9 reports 9.
		holder.addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAddThisFriend(position);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		CircularImage avatar;
		TextView name;
		Button addButton;
	}

	/**
	 * Implemented by whoever builds the adapter; onAddThisFriend receives the tapped row's adapter
	 * position.
	 */
	public interface AddFriendsListener {
		void onAddThisFriend(int position);
	}
}
