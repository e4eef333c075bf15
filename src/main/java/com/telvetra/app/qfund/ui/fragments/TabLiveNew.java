/*
 * Hosts two pages in a ViewPager, LoofeezFragment at 0 and TabLive at 1, switched by swiping or by
 * the two header buttons. Both paths style the buttons the same way: resetTextView paints both
 * buttons and labels blue, then the case for page 0 or 1 changes one button's background and turns
 * one label white.
 */
package com.telvetra.app.qfund.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetra.app.im.adapter.MyFragmentPagerAdapter;
import com.telvetra.app.qfund.BaseFragment;
import com.telvetra.app.qfund.R;

import java.util.ArrayList;
import java.util.List;

public class TabLiveNew extends BaseFragment implements View.OnClickListener {
	private RelativeLayout loofeeButton;
	private RelativeLayout liveButton;
	private TextView loofeeTv;
	private TextView liveTv;
	private ViewPager pager;
	private TabLive liveFragment;
	private LoofeezFragment loofeezFragment;
	private MyFragmentPagerAdapter mAdapter;
	/**
	 * Backing list of the pager adapter; it is cleared and refilled with the same two fragments
	 * each time the view is created.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	@SuppressLint("InflateParams")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View liveView = inflater.inflate(R.layout.fragmen_tabrichnew, null);
		pager = (ViewPager) liveView.findViewById(R.id.live_pager);
		loofeeButton = (RelativeLayout) liveView.findViewById(R.id.loofee_btn);
		loofeeTv = (TextView) liveView.findViewById(R.id.loofee_tv);
		liveButton = (RelativeLayout) liveView.findViewById(R.id.live_btn);
		liveTv = (TextView) liveView.findViewById(R.id.live_tv);
		loofeeButton.setOnClickListener(this);
		liveButton.setOnClickListener(this);
		onInitDatas();
		return liveView;
	}

	@SuppressWarnings("deprecation")
	private void onInitDatas() {
		fragmentList.clear();
		// The page fragments and the adapter are created once and kept in fields, so recreating
		// the view reuses them and only the list contents are rebuilt.
		if (liveFragment == null) {
			liveFragment = new TabLive();
		}
		if (loofeezFragment == null) {
			loofeezFragment = new LoofeezFragment();
		}
		if (mAdapter == null) {
			// Pages are added to this fragment's child manager, not the activity's fragment
			// manager.
			mAdapter = new MyFragmentPagerAdapter(
					getChildFragmentManager(), fragmentList);
		}
		fragmentList.add(loofeezFragment);
		fragmentList.add(liveFragment);
		pager.setAdapter(mAdapter);
		// With two pages, a limit of one keeps both pages alive while either one is shown.
		pager.setOffscreenPageLimit(1);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int postion) {
				// Every selection starts from the reset style, so only the selected page's
				// highlight remains.
				resetTextView();
				switch (postion) {
				case 0:
					liveButton.setBackgroundResource(R.drawable.corners_right_bg);
					loofeeTv.setTextColor(getResources().getColor(
							R.color.white));
					break;
				case 1:
					loofeeButton.setBackgroundResource(R.drawable.corners_left_bg);
					liveTv.setTextColor(getResources().getColor(R.color.white));
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		pager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		// Resetting first and then highlighting gives the same look that onPageSelected gives the
		// page this button selects.
		resetTextView();
		switch (v.getId()) {

		case R.id.loofee_btn:
			liveButton.setBackgroundResource(R.drawable.corners_right_bg);
			loofeeTv.setTextColor(getResources().getColor(R.color.white));
			pager.setCurrentItem(0);
			break;
		case R.id.live_btn:
			loofeeButton.setBackgroundResource(R.drawable.corners_left_bg);
			liveTv.setTextColor(getResources().getColor(R.color.white));
			pager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}
	protected void resetTextView() {
		loofeeButton.setBackgroundResource(R.drawable.corners_blue_radus_bg);
		liveButton.setBackgroundResource(R.drawable.corners_blue_radus_bg);
		loofeeTv.setTextColor(getResources().getColor(R.color.blue));
		liveTv.setTextColor(getResources().getColor(R.color.blue));
	}

}
