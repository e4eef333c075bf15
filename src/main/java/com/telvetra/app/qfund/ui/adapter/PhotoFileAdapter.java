/*
 * Binds album records to rows showing a cover, a name and a photo count, caching child views in a
 * ViewHolder on the row tag. Both the count and the cover are derived from the album's picture
 * list, which may be null. A null or empty list yields a count of 0 and no cover URL.
 */
package com.telvetra.app.qfund.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.modle.get.PhotoFilesBean;
import com.telvetra.app.qfund.R;

import java.util.List;

/**
 * Photo albums: the first photo as cover, the album's name and its number of photos.
 */
@SuppressLint("InflateParams")
public class PhotoFileAdapter extends BaseAdapter {
	private Context context;
	private List<PhotoFilesBean> listData;

	public PhotoFileAdapter(Context context, List<PhotoFilesBean> listData) {
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public PhotoFilesBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		PhotoFilesBean folder = listData.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_file, null);
			holder.cover = (ImageView) convertView.findViewById(R.id.photo_file_cover);
			holder.name = (TextView) convertView.findViewById(R.id.photo_file_name);
			holder.count = (TextView) convertView.findViewById(R.id.photo_file_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null list counts as 0, which guarantees that get(0) on the next line is reached only
		// for a non-empty list.
		int count = folder.getPics() == null ? 0 : folder.getPics().size();
		// For an album of three pictures, the count is 3 and the cover is the picture at index 0.
		// With none, the cover is null.
		String cover = count == 0 ? null : folder.getPics().get(0).getPic();
		// When the cover is null, Glide fails the load and shows the error drawable, the same icon
		// as the placeholder, so a recycled row never keeps another album's cover.
		Glide.with(context).load(cover).dontAnimate().placeholder(R.drawable.qfund_deflaut_err_icon)
				.error(R.drawable.qfund_deflaut_err_icon).into(holder.cover);
		holder.name.setText(folder.getFolder_name());
		// The count is followed by a unit suffix, so an empty album shows "0" plus the suffix.
		holder.count.setText(count + "张");
		return convertView;
	}

	private class ViewHolder {
		ImageView cover;
		TextView name;
		TextView count;
	}
}
