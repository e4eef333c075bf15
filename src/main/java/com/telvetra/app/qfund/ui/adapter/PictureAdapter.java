/*
 * Supplies grid cells as bare ImageViews that fill the cell width and are 110 dp tall. Each cell
 * either loads its entry's URL through Glide or, for the marker entry, shows the upload drawable.
 * Cells are reused as the grid hands them back, so each bind fully replaces the previous image.
 */
package com.telvetra.app.qfund.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvetra.app.modle.get.MediaInfo;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.qfund.R;

import java.util.List;

/**
 * The photos of an album in a grid; the entry whose URL is "Add_Button" shows the add tile.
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
		// convertView can only be an ImageView created below, so the cast holds for recycled
		// cells.
		ImageView picture = (ImageView) convertView;
		if (picture == null) {
			picture = new ImageView(context);
			picture.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AppUtils.dp2px(context, 110)));
			picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		String url = listData.get(position).getFileUrl();
		// Calling equals on the constant lets a null URL fall through to Glide instead of
		// throwing.
		if ("Add_Button".equals(url)) {
			// Clearing cancels any Glide load still pending on a recycled cell, which could
			// otherwise finish later and overwrite the add tile.
			Glide.clear(picture);
			picture.setImageResource(R.drawable.imgbtn_pictrue_upload);
		} else {
			Glide.with(context).load(url).dontAnimate().placeholder(R.drawable.qfund_deflaut_err_icon)
					.into(picture);
		}
		return picture;
	}
}
