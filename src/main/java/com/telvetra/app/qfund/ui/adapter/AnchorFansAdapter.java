/*
 * Binds a list of LiveUsers to list rows, each showing an avatar, a nickname and a sex icon. Each
 * recycled row's ViewHolder is read back from its tag, so the three child views are looked up only
 * when a row is first inflated. getCount treats a null list as empty, while getItem and getView
 * read the list directly by position.
 */
package com.telvetra.app.qfund.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.easeui.widget.CircularImage;
import com.telvetra.app.modle.get.LiveUsers;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.qfund.R;

import java.util.List;

/**
 * The users in a live room: avatar, nickname and sex (xingbie 1 male, else female).
 */
public class AnchorFansAdapter extends BaseAdapter {
	private List<LiveUsers> listData;
	private Context context;

	public AnchorFansAdapter(Context context, List<LiveUsers> listData) {
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public LiveUsers getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LiveUsers user = listData.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so layout params on the XML root are not applied to the
			// row.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_anchor_fans, null);
			holder.avatar = (CircularImage) convertView.findViewById(R.id.fans_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.fans_name);
			holder.sex = (ImageView) convertView.findViewById(R.id.fans_sex);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GlideAvatarUtils.setAvatar(context, user.fileurl, holder.avatar);
		holder.name.setText(user.nickname);
		// Any xingbie other than 1, such as 0 or 2, gets the female icon. The icon is set on every
		// bind, so a recycled row does not keep the previous user's icon.
		holder.sex.setImageResource(user.xingbie == 1 ? R.drawable.icon_sex_nan : R.drawable.icon_sex_nv);
		return convertView;
	}

	private class ViewHolder {
		CircularImage avatar;
		TextView name;
		ImageView sex;
	}
}
