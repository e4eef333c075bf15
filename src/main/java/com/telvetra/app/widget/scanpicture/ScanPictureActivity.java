package com.telvetra.app.widget.scanpicture;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvetra.app.qfund.R;

import java.util.ArrayList;

/**
 * The picture viewer: the pictures at "image_urls", one a page, from the one at "image_index";
 * a tap on a picture closes it.
 */
public class ScanPictureActivity extends Activity {

	private ArrayList<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_scan_picture);
		urls = getIntent().getStringArrayListExtra("image_urls");
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		ViewPager pager = (ViewPager) findViewById(R.id.pager_view);
		pager.setAdapter(new PicturesAdapter());
		pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
	}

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
			picture.setId(R.id.item_pic_view);
			Glide.with(ScanPictureActivity.this).load(urls.get(position)).error(R.drawable.default_image).into(picture);
			picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(picture);
			return picture;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
