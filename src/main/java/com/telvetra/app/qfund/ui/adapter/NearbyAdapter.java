/*
 * Binds a list of nearby-user records to rows using the view-holder pattern. The first time a row
 * view is made, its child views are looked up once and kept in the view's tag. Each later bind
 * just fills them from the record at that position. getCount treats a null list as empty, while
 * getItem and getView index the list directly.
 */
package com.telvetra.app.qfund.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.CircularImage;
import com.telvetra.app.modle.get.NearbyUsers;
import com.telvetra.app.qfund.R;

import java.util.List;

/**
 * Lists the people nearby: avatar, name, sex, signature and distance in metres.
 */
public class NearbyAdapter extends BaseAdapter {
	/**
	 * The caller's list is kept by reference, so changes the caller makes to it show up once
	 * notifyDataSetChanged is called.
	 */
	private List<NearbyUsers> listData;

	private Context context;

	public NearbyAdapter(Context context, List<NearbyUsers> listData) {
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public NearbyUsers getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		NearbyUsers user = listData.get(position);
		// A recycled row arrives with its ViewHolder already in the tag, so the five findViewById
		// lookups run only for freshly inflated rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_nearby_friends, null);
			holder.avatar = (CircularImage) convertView.findViewById(R.id.nearby_circularImage);
			holder.name = (TextView) convertView.findViewById(R.id.nearby_name);
			holder.sex = (ImageView) convertView.findViewById(R.id.nearby_sex);
			holder.memo = (TextView) convertView.findViewById(R.id.nearby_memo);
			holder.distance = (TextView) convertView.findViewById(R.id.nearby_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The placeholder replaces whatever avatar a recycled row still shows until the new user's
		// image has loaded.
		Glide.with(context).load(user.fileurl).dontAnimate().placeholder(R.drawable.ease_default_avatar).into(holder.avatar);
		holder.name.setText(user.nickname);
		// 1 男，2 女
		holder.sex.setImageResource(user.xingbie == 1 ? R.drawable.icon_sex_nan : R.drawable.icon_sex_nv);
		holder.memo.setText(user.shuoming);
		// The distance is appended unformatted before the unit suffix, so 350 shows as "350"
		// followed by the unit.
		holder.distance.setText(user.distance + "米");
		return convertView;
	}

	private class ViewHolder {
		CircularImage avatar;
		TextView name;
		ImageView sex;
		TextView memo;
		TextView distance;
	}
}
