/*
 * Hosts the supermarket tab: a ViewPager of three child fragments, with two header buttons that
 * jump to pages 0 and 1. It also shows a campaign dialog each time its view is created. Page
 * selection and button clicks both call resetTextView, which paints both buttons and labels blue,
 * and then highlight one button and one label. Selecting page 2 leaves only the reset style.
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
import com.telvetra.app.im.widget.CampaignDialog;
import com.telvetra.app.qfund.BaseFragment;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.supermarket.MallFragemnt;
import com.telvetra.app.qfund.ui.supermarket.MarketFragemnt;
import com.telvetra.app.qfund.ui.supermarket.OursFragemnt;

import java.util.ArrayList;
import java.util.List;

/**超市页面**/
public class TabRich extends BaseFragment implements View.OnClickListener {
	private ViewPager pager;
	private MarketFragemnt marketFragment;
	private OursFragemnt ourFragemnt;
	private MallFragemnt mallFragemnt;
	private MyFragmentPagerAdapter mAdapter;

	private RelativeLayout productButton;
	private RelativeLayout mallButton;
	private TextView productTv;
	private TextView mallTv;
	/**
	 * Backing list of the pager adapter, cleared and refilled in page order on every onInitDatas
	 * call.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	@SuppressLint("InflateParams")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View richView = inflater.inflate(R.layout.fragment_tab_shops, null);
		pager = (ViewPager) richView.findViewById(R.id.market_pager);
		productButton = (RelativeLayout) richView
				.findViewById(R.id.product_btn);
		productButton.setOnClickListener(this);
		mallButton = (RelativeLayout) richView.findViewById(R.id.mall_btn);
		mallButton.setOnClickListener(this);
		productTv = (TextView) richView.findViewById(R.id.product_tv);
		mallTv = (TextView) richView.findViewById(R.id.mall_tv);
		onInitDatas();
		// Shown from onCreateView, so the dialog appears again whenever the view is rebuilt, not
		// only the first time.
		showCampaignDiaolog();
		return richView;
	}

	/**显示活动弹出框**/
	private void showCampaignDiaolog() {
		new CampaignDialog(mActivity, R.style.dialog_campaign).show();
	}
	/**初始化fragment**/
	@SuppressWarnings("deprecation")
	protected void onInitDatas() {
		fragmentList.clear();
		// Page fragments are created once and reused when the view is recreated.
		if (ourFragemnt == null) {
			ourFragemnt = new OursFragemnt();
		}
		if (marketFragment == null) {
			marketFragment = new MarketFragemnt();
		}
		if (mallFragemnt == null) {
			mallFragemnt = new MallFragemnt();
		}
		// Page 0 is MarketFragemnt, page 1 OursFragemnt and page 2 MallFragemnt, which loads when
		// first shown.
		fragmentList.add(marketFragment);
		fragmentList.add(ourFragemnt);
		fragmentList.add(mallFragemnt);
		// Unlike the fragments, the adapter is rebuilt on every call, over the same list and this
		// fragment's child fragment manager.
		if (mAdapter != null) {
			mAdapter = null;
		}
		mAdapter = new MyFragmentPagerAdapter(
				getChildFragmentManager(), fragmentList);
		pager.setAdapter(mAdapter);
		pager.setOffscreenPageLimit(1);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				resetTextView();
				// Only pages 0 and 1 have a highlight; page 2 can be reached only by swiping and
				// falls to default, leaving both buttons in the reset style.
				switch (position) {
				case 0:
					productButton
							.setBackgroundResource(R.drawable.corners_right_bg);
					mallTv.setTextColor(getResources().getColor(R.color.white));
					break;
				case 1:
					mallButton
							.setBackgroundResource(R.drawable.corners_left_bg);
					productTv.setTextColor(getResources()
							.getColor(R.color.white));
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
		resetTextView();
		switch (v.getId()) {

		// mall_btn selects page 0 and product_btn selects page 1, each with the styling
		// onPageSelected gives that page; for example, mall_btn gives productButton the
		// corners_right_bg background and makes mallTv white.
		case R.id.mall_btn:
			productButton.setBackgroundResource(R.drawable.corners_right_bg);
			mallTv.setTextColor(getResources().getColor(R.color.white));
			pager.setCurrentItem(0);
			break;
		case R.id.product_btn:
			mallButton.setBackgroundResource(R.drawable.corners_left_bg);
			productTv.setTextColor(getResources().getColor(R.color.white));
			pager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	/**重置按钮状态**/
	protected void resetTextView() {
		// Puts both buttons back to the unselected look: the corners_blue_radus_bg background and
		// blue label text.
		mallButton.setBackgroundResource(R.drawable.corners_blue_radus_bg);
		productButton.setBackgroundResource(R.drawable.corners_blue_radus_bg);
		mallTv.setTextColor(getResources().getColor(R.color.blue));
		productTv.setTextColor(getResources().getColor(R.color.blue));
	}

}
