/*
 * Supplies grid cells as ImageViews whose width and height are given in dp at construction and
 * converted to pixels when a cell is created. Recycled cells keep their size, which stays correct
 * because the dimensions are fixed for each adapter. Each bind loads the URL with Glide behind a
 * placeholder, so a reused cell does not keep the previous picture.
 */
package com.telvetra.app.qfund.ui.mcircles;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.qfund.R;

import java.util.List;

/**
 * A post's small pictures in a grid, each cell width x height dp.
 */
public class CirclePicsAdapter extends BaseAdapter {

	private Context context;
	private List<String> urls;
	/**
	 * In dp, not pixels; converted with AppUtils.dp2px when a cell is created.
	 */
	private int width;
	private int height;

	public CirclePicsAdapter(Context context, List<String> urls, int width, int height) {
		this.context = context;
		this.urls = urls;
		this.width = width;
		this.height = height;
	}

	@Override
	public int getCount() {
		return urls == null ? 0 : urls.size();
	}

	@Override
	public String getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView can only be an ImageView created below, so the cast holds.
		ImageView picture = (ImageView) convertView;
		if (picture == null) {
			picture = new ImageView(context);
			picture.setLayoutParams(new AbsListView.LayoutParams(AppUtils.dp2px(context, width),
					AppUtils.dp2px(context, height)));
			picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		Glide.with(context).load(urls.get(position)).dontAnimate()
				.placeholder(R.drawable.qfund_deflaut_err_icon).into(picture);
		return picture;
	}
}
