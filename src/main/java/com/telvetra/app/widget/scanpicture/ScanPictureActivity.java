package com.telvetra.app.widget.scanpicture;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;

import java.util.ArrayList;

/**
 * The picture viewer: pages through the pictures of "image_urls" (ArrayList of URLs), starting at
 * "image_index" (0 when absent), with "n/total" above them.
 */
public class ScanPictureActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

	public static final String IMAGE_URLS = "image_urls";
	public static final String IMAGE_INDEX = "image_index";

	private ViewPager pager;
	private TextView indicator;
	private ArrayList<String> urls;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_scan_picture);
	}

	@Override
	protected void onInit() {
		pager = (ViewPager) findViewById(R.id.scan_pager);
		indicator = (TextView) findViewById(R.id.indicator);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onData() {
		urls = (ArrayList<String>) getIntent().getSerializableExtra(IMAGE_URLS);
		if (urls == null || urls.isEmpty()) {
			finish();
			return;
		}
		int index = getIntent().getIntExtra(IMAGE_INDEX, 0);
		pager.setAdapter(new PicturePagerAdapter());
		pager.addOnPageChangeListener(this);
		pager.setCurrentItem(index);
		onPageSelected(pager.getCurrentItem());
	}

	@Override
	public void onPageSelected(int position) {
		indicator.setText((position + 1) + "/" + urls.size());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class PicturePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView picture = new ImageView(ScanPictureActivity.this);
			picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
			Glide.with(ScanPictureActivity.this).load(urls.get(position))
					.error(R.drawable.default_image).into(picture);
			container.addView(picture, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return picture;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
