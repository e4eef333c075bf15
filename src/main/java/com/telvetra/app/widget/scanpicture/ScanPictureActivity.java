/*
 * Shows a swipeable pager of pictures that Glide loads from the URL list in the starting Intent,
 * with a label kept in step with the current page. onData needs the pager that onInit finds, so
 * onInit must run first. onData reads the extras, installs the adapter and selects the start page.
 * The adapter then builds one ImageView per page on demand and removes it when the pager drops
 * that page.
 */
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
 * The picture viewer: the pictures of "image_urls" one a page, from "image_index" on, with the
 * page number; a tap on a picture closes it.
 */
public class ScanPictureActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

	private ViewPager pager;
	private TextView indexView;
	/**
	 * After onData this is never null, because a missing extra becomes an empty list; getCount and
	 * the label both call size() on it.
	 */
	private ArrayList<String> urls;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_scan_picture);
	}

	@Override
	protected void onInit() {
		pager = (ViewPager) findViewById(R.id.scan_pager);
		indexView = (TextView) findViewById(R.id.scan_index);
		// Swipes update the label through onPageSelected, and onData labels the first page itself.
		pager.addOnPageChangeListener(this);
	}

	@Override
	protected void onData() {
		urls = getIntent().getStringArrayListExtra("image_urls");
		if (urls == null) {
			// With no URLs the adapter reports zero pages instead of failing on a null list.
			urls = new ArrayList<String>();
		}
		// The adapter has to be set before setCurrentItem, because ViewPager clamps the requested
		// item to the adapter's count. For example, index 7 with 3 URLs lands on page 2.
		pager.setAdapter(new PicturesAdapter());
		int index = getIntent().getIntExtra("image_index", 0);
		pager.setCurrentItem(index);
		// Reads back the page the pager actually chose after clamping and labels it. For example,
		// page 2 of 3 shows "3/3".
		onPageSelected(pager.getCurrentItem());
	}

	@Override
	public void onPageSelected(int position) {
		// Positions are zero-based and the label is one-based, so position 0 of 4 reads "1/4".
		indexView.setText((position + 1) + "/" + urls.size());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Each page's key object is its own ImageView, which is why isViewFromObject compares by
	 * identity.
	 */
	private class PicturesAdapter extends PagerAdapter {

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
			picture.setContentDescription(urls.get(position));
			picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// The load is asynchronous. A failed load shows the error drawable, and dontAnimate
			// skips Glide's fade-in.
			Glide.with(ScanPictureActivity.this).load(urls.get(position)).dontAnimate()
					.error(R.drawable.qfund_deflaut_err_icon).into(picture);
			// The pager expects instantiateItem to add the page to the container, and destroyItem
			// removes it again.
			container.addView(picture);
			return picture;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
