/*
 * Binds EaseUser entries to contact rows showing an avatar and a display name. There is no
 * ViewHolder, so each bind looks up both child views by id again on the row, which may be
 * recycled. A null list counts as empty.
 */
package com.telvetra.app.qfund.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.widget.CircularImage;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.qfund.R;

import java.util.List;

/**
 * IM users with their avatar and nickname, else their IM id (the blacklist, the contacts).
 */
public class HxUserAdapter extends BaseAdapter {

	private Context context;
	private List<EaseUser> listData;

	public HxUserAdapter(Context context, List<EaseUser> listData) {
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public EaseUser getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent with attachToRoot false, so the row takes its layout
			// params from item_contact's root while the list view adds the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false);
		}
		EaseUser user = listData.get(position);
		// Avatar and name are set on every call. The name is the nick, or the username when the
		// nick is null or empty.
		GlideAvatarUtils.setAvatar(context, user.getAvatar(), (CircularImage) convertView.findViewById(R.id.contactItemImage));
		((TextView) convertView.findViewById(R.id.contactItemName))
				.setText(TextUtils.isEmpty(user.getNick()) ? user.getUsername() : user.getNick());
		return convertView;
	}
}
