/*
 * Shows a five-page intro ViewPager on the first run and opens LoginActivity from the button on
 * the last page. The "first_run" preference decides the path: when it is already false, onCreate
 * goes straight to SkipActivity and finishes without setting a layout. The flag is cleared in
 * onInit, so the guide is marked as seen as soon as it is built.
 */
package com.telvetra.app.qfund.ui.login;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.telvetra.app.im.adapter.ViewPagerAdapter;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.sharepreference.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class FlushActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private ViewPager pager;
	private ViewPagerAdapter mAdapter;
	private List<View> imageList = new ArrayList<View>();
	private SharePreferenceUtil mFirstUtil;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mFirstUtil = new SharePreferenceUtil(mContext, "first_run");
		// After the first run, startup skips to SkipActivity.
		if(!mFirstUtil.getFirstRun()){
			startActivity(SkipActivity.class);
			finish();
		}else{
			setContentView(R.layout.aty_flush);
		}
	}

	@Override
	protected void onInit() {
		// Cleared before the user finishes the guide, so leaving partway through still counts as
		// having seen it.
		mFirstUtil.setFirstRun(false);
		
		pager = (ViewPager) findViewById(R.id.flush_pager);
		View view1 = LayoutInflater.from(FlushActivity.this).inflate(R.layout.flush1, null);
		View view2 = LayoutInflater.from(FlushActivity.this).inflate(R.layout.flush2, null);
		View view3 = LayoutInflater.from(FlushActivity.this).inflate(R.layout.flush3, null);
		View view4 = LayoutInflater.from(FlushActivity.this).inflate(R.layout.flush4, null);
		View view5 = LayoutInflater.from(FlushActivity.this).inflate(R.layout.flush5, null);
		
		// Only the fifth page has a click target; onClick treats every click the same way.
		view5.findViewById(R.id.play_now).setOnClickListener(this);
		
		imageList.add(view1);
		imageList.add(view2);
		imageList.add(view3);
		imageList.add(view4);
		imageList.add(view5);
		
		if (mAdapter != null) {
			mAdapter=null;
		}
		mAdapter = new ViewPagerAdapter(imageList);
		pager.setAdapter(mAdapter);
		pager.setCurrentItem(0);
	}

	@Override
	protected void onData() {
		
	}

	@Override
	public void onClick(View v) {
		startActivity(LoginActivity.class);
		finish();
	}
}
