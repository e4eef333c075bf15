/*
 * A BaseBanner page factory: for each position it builds one ImageView and has Glide load that
 * item's imgUrl into it.
 */
package com.telvetra.app.qfund.ui.supermarket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.flyco.widget.BannerItem;
import com.telvetra.app.qfund.R;

/**
 * Banner of pictures: one page per item, showing the picture at its imgUrl.
 */
public class SimpleImageBanner extends BaseBanner<BannerItem, SimpleImageBanner> {

	public SimpleImageBanner(Context context) {
		super(context);
	}

	public SimpleImageBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public View onCreateItemView(int position) {
		ImageView image = new ImageView(mContext);
		// Fills the page and crops the edges rather than distorting the picture.
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// default_image shows while the picture loads and stays if the load fails.
		Glide.with(mContext).load(mDatas.get(position).imgUrl).placeholder(R.drawable.default_image)
				.error(R.drawable.default_image).into(image);
		return image;
	}
}
