/*
 * Shows the user's two balances and a two-page pager of records, and opens the recharge and
 * withdraw screens. onInit binds the views and click handlers, and onData then builds the pager
 * from CaiBiFragment and CashFragment, which are created once and reused. onData needs onInit to
 * have run first, because it uses pager and only onInit assigns it. Every onResume sends two
 * independent GET requests: one callback writes the scaled coin total into money and the other
 * writes the raw cash total into cash. The tab labels follow the pager through onPageSelected,
 * which recolours the labels and swaps the dividers when the page changes.
 */
package com.telvetra.app.qfund.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvetra.app.im.adapter.MyFragmentPagerAdapter;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.supermarket.BuyCaiBiActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineMoneyActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private ViewPager pager;
	private MyFragmentPagerAdapter mAdapter;
	/**
	 * Insertion order in onData fixes the page index: 0 is caiBiFragment and 1 is cashFragment.
	 * The switch in onPageSelected and the tab cases in onClick both rely on that order.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private CaiBiFragment caiBiFragment;
	private CashFragment cashFragment;

	private TextView money, cash;
	private TextView getCash;
	private TextView moneyDetail;
	private TextView cashDetail;// 提现记录
	private View divider1, divider2;
	private LinearLayout chongzhiBtn;
	private LinearLayout getCashBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_mine_money);
	}

	@Override
	protected void onInit() {
		getCash = (TextView) findViewById(R.id.getCash);
		getCash.setVisibility(View.GONE);

		money = (TextView) findViewById(R.id.money);
		cash = (TextView) findViewById(R.id.cash);
		moneyDetail = (TextView) findViewById(R.id.money_detail);
		cashDetail = (TextView) findViewById(R.id.cash_detail);
		divider1 = findViewById(R.id.divider1);
		divider2 = findViewById(R.id.divider2);
		chongzhiBtn = (LinearLayout) findViewById(R.id.chongzhiBtn);
		getCashBtn = (LinearLayout) findViewById(R.id.getCashBtn);

		pager = (ViewPager) findViewById(R.id.viewPager);

		moneyDetail.setOnClickListener(this);
		cashDetail.setOnClickListener(this);
		chongzhiBtn.setOnClickListener(this);
		getCashBtn.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		// The list is cleared first so a repeated onData call still ends with exactly two pages.
		fragmentList.clear();
		if (caiBiFragment == null) {
			caiBiFragment = new CaiBiFragment();
		}
		if (cashFragment == null) {
			cashFragment = new CashFragment();
		}
		if (mAdapter != null) {
			mAdapter = null;
		}
		fragmentList.add(caiBiFragment);
		fragmentList.add(cashFragment);
		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentList);
		pager.setAdapter(mAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Positions 0 and 1 match the two entries of fragmentList, and any other position
				// leaves the tab styling unchanged.
				switch (position) {
				case 0:
					moneyDetail.setTextColor(getResources().getColor(
							R.color.text_red));
					cashDetail.setTextColor(getResources().getColor(
							R.color.text_light_black));

					divider1.setVisibility(View.VISIBLE);
					divider2.setVisibility(View.GONE);

					break;
				case 1:
					moneyDetail.setTextColor(getResources().getColor(
							R.color.text_light_black));
					cashDetail.setTextColor(getResources().getColor(
							R.color.text_red));

					divider1.setVisibility(View.GONE);
					divider2.setVisibility(View.VISIBLE);

					break;
				}
			}
		});
		pager.setCurrentItem(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both totals are requested on every return to the foreground, so they also reload after
		// BuyCaiBiActivity or GetCashActivity, started from onClick, closes.
		loadingCaibi();
		loadingCash();
	}

	private void loadingCash() {
		// Without a network only a toast is shown, and cash keeps its earlier text.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("token", mSpUtil.getToken());
			String requestApi = ParamsUtils.buildParams(
					"app2/caifu/get_user_caifu_total_xinjian/", map);
			AsyncHttpUtils.get(requestApi,
					new AsyncHttpUtils.LoadCompletedListener() {
						@Override
						public void onCompleted(String request, String result) {
							try {
								JSONObject resultAllata = new JSONObject(
										result);
								int errcode = resultAllata.getInt("errcode");
								String errdesc = resultAllata
										.getString("errdesc");
								// A nonzero errcode shows the server's errdesc and keeps the old
								// value. A body that is not JSON, or that lacks these keys, only
								// prints the JSONException.
								if (errcode == 0) {
									// Unlike the coin total, the cash total is displayed exactly
									// as the server sends it, with no unit scaling.
									cash.setText(resultAllata.getString("data"));
								} else {
									showToast(errdesc);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	private void loadingCaibi() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("token", mSpUtil.getToken());
			String requestApi = ParamsUtils.buildParams(
					"app2/caifu/get_user_caifu_total/", map);
			AsyncHttpUtils.get(requestApi,
					new AsyncHttpUtils.LoadCompletedListener() {
						@Override
						public void onCompleted(String request, String result) {
							try {
								JSONObject resultAllata = new JSONObject(
										result);
								int errcode = resultAllata.getInt("errcode");
								String errdesc = resultAllata
										.getString("errdesc");
								if (errcode == 0) {
									String sData = resultAllata
											.getString("data");
									// The unit is chosen by the character count of the string.
									// With 9 or more characters, e.g. "123456789", the value
									// becomes 1.23456789 and is shown as "1.235亿". With exactly 8,
									// e.g. "12345678", it is shown as "1.23千万". With exactly 7,
									// e.g. "1234567", it becomes 123.4567 and is shown as
									// "123.46万". With 6 or fewer it is shown unchanged.
									if (sData.length() > 8) {
										double mMoney = Double.valueOf(sData) / 100000000;
										DecimalFormat df = new DecimalFormat(
												"#.000");
										money.setText(df.format(mMoney) + "亿");
									} else if (sData.length() > 7) {
										double mMoney = Double.valueOf(sData) / 10000000;
										DecimalFormat df = new DecimalFormat(
												"#.00");
										money.setText(df.format(mMoney) + "千万");
									} else if (sData.length() > 6) {
										double mMoney = Double.valueOf(sData) / 10000;
										DecimalFormat df = new DecimalFormat(
												"#.00");
										money.setText(df.format(mMoney) + "万");
									} else {
										money.setText(sData);
									}
								} else {
									showToast(errdesc);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	/**
	 * The method takes a View so it fits the signature of a click handler, and it does not read
	 * the argument.
	 */
	public void onBack(View view) {
		MineMoneyActivity.this.finish();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Changing the page here also fires onPageSelected, which restyles the tabs.
		case R.id.money_detail:
			pager.setCurrentItem(0);
			break;
		case R.id.cash_detail:
			pager.setCurrentItem(1);
			break;
		// The shared intent is only given a target and started in the two button cases, and the
		// tab cases leave it unused.
		case R.id.chongzhiBtn:
			intent.setClass(MineMoneyActivity.this, BuyCaiBiActivity.class);
			startActivity(intent);
			break;
		case R.id.getCashBtn:
			intent.setClass(MineMoneyActivity.this, GetCashActivity.class);
			startActivity(intent);
			break;
		}
	}
}
