package com.telvetra.app.qfund.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvetra.app.modle.get.MediaInfo;
import com.telvetra.app.qfund.R;

import java.util.List;

/**
 * The photos of an album; the entry whose URL is "Add_Button" is the add tile.
 */
public class PictureAdapter extends BaseAdapter {
	private Context context;
	private List<MediaInfo> listData;

	public PictureAdapter(Context context, List<MediaInfo> listData) {
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public MediaInfo getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView picture;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_picture_grid_view, null);
		}
		picture = (ImageView) convertView.findViewById(R.id.item_pic_view);
		MediaInfo item = listData.get(position);
		if (item.getFileUrl().equals("Add_Button")) {
			Glide.clear(picture);
			picture.setImageResource(R.drawable.imgbtn_pictrue_upload);
		} else {
			Glide.with(context).load(item.getFileUrl()).error(R.drawable.default_image).into(picture);
		}
		return convertView;
	}
}
