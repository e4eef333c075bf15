/*
 * Binds LiveRoom entries to rows showing the room's picture and title. A ViewHolder stored in each
 * row's tag means the views are looked up once per inflated row. A null list counts as zero rows.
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
import com.telvetra.app.modle.get.LiveRoom;
import com.telvetra.app.qfund.R;

import java.util.List;

/**
 * Rows of live rooms: the room's picture with its title.
 */
public class FinishedAdapter extends BaseAdapter {
	private List<LiveRoom> listData;
	private Context context;

	public FinishedAdapter(Context context, List<LiveRoom> listData) {
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public LiveRoom getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LiveRoom room = listData.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so layout params on the XML root are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_finished_live, null);
			holder.roomBg = (ImageView) convertView.findViewById(R.id.finish_imgbg);
			holder.title = (TextView) convertView.findViewById(R.id.finish_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// dontAnimate shows the loaded picture without Glide's transition. Because the load and
		// the title are both set on every bind, a recycled row shows the current room's picture
		// and title.
		Glide.with(context).load(room.pic).dontAnimate().into(holder.roomBg);
		holder.title.setText(room.title);
		return convertView;
	}

	private class ViewHolder {
		ImageView roomBg;
		TextView title;
	}
}
