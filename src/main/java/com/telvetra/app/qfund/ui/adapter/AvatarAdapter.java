/*
 * Binds ParterUser entries to rows holding an avatar and a nickname. The two child views are
 * cached in a ViewHolder stored as the row's tag, so recycled rows skip findViewById. The count is
 * zero for a null list, and getItem and getView read the list by position.
 */
package com.telvetra.app.qfund.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.easeui.widget.CircularImage;
import com.telvetra.app.modle.get.ParterUser;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.qfund.R;

import java.util.List;

/**
 * The users who liked a circle post: avatar and nickname.
 */
@SuppressLint("InflateParams")
public class AvatarAdapter extends BaseAdapter {
	private Context context;
	private List<ParterUser> listData;

	public AvatarAdapter(Context context, List<ParterUser> listData) {
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public ParterUser getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ParterUser user = listData.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, which the class-level InflateParams suppression allows;
			// the row then gets default layout params from its list.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_praise_avatar, null);
			holder.avatar = (CircularImage) convertView.findViewById(R.id.praise_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.praise_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both fields are rebound on every call, so a recycled row shows only the current user's
		// data.
		GlideAvatarUtils.setAvatar(context, user.getAvatar(), holder.avatar);
		holder.name.setText(user.getNickName());
		return convertView;
	}

	private class ViewHolder {
		CircularImage avatar;
		TextView name;
	}
}
