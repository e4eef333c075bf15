/*
 * Shows the user's shopping cart, keeps a running total for the ticked items, and sends the ticked
 * cart ids to BatchOrderActivity for checkout. onInit binds the views, and onData registers a
 * receiver for REFRESHCAR and then loads the list. The list comes back through onOverResult, which
 * replaces shoppingCarList, resets the total and select-all, and rebuilds the adapter. The adapter
 * reports plus, minus and tick events back to this class. Quantity changes and deletions go to the
 * server, and the local list and total change only when the request succeeds.
 */
package com.telvetra.app.qfund.ui.supermarket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.modle.get.ShoppingCarBean;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.application.ActivitiesManager;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.ShoppingCarAdapter;
import com.telvetra.app.widget.pulltorefresh.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ShoppingCarActivity extends BaseFragmentActivity implements
		View.OnClickListener, AsyncCacheHttpForGet.LoadOverListener,
		CompoundButton.OnCheckedChangeListener,
		ShoppingCarAdapter.ShoppingCarListener {
	/**
	 * 有产品添加购物车广播刷新，常量
	 */
	public static final String REFRESHCAR = "on_refresh_shoppingcar";

	private ShoppingCarAdapter carAdapter = null;
	/**
	 * Replaced whole by each load, and read by position from every adapter callback.
	 */
	private List<ShoppingCarBean> shoppingCarList = new ArrayList<ShoppingCarBean>();
	/**
	 * Sum of shuliang × danjia over the ticked items. It is recomputed from scratch on select-all
	 * and adjusted by deltas everywhere else.
	 */
	private double totalMoney = 0;
	private TextView tvMoney;
	private XListView mListview;
	private int goodsItemSize = 0;
	private CheckBox selectAll;
	private RelativeLayout pay_car;
	private RefreshCarReceiver receiver = null;
	private List<ShoppingCarBean> selectedList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_shopping_car);
	}

	@Override
	protected void onInit() {
		ActivitiesManager.getInstance().push(this);
		mListview = (XListView) findViewById(R.id.shopping_car_listview);
		mListview.setPullLoadEnable(false);
		mListview.setPullRefreshEnable(false);
		tvMoney = (TextView) findViewById(R.id.tv_all_money);
		pay_car = (RelativeLayout) findViewById(R.id.shop_car_pay);
		pay_car.setOnClickListener(this);
		selectAll = (CheckBox) findViewById(R.id.checkbox_all_goods);
		selectAll.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onData() {
		IntentFilter intentFilter = new IntentFilter();
		receiver = new RefreshCarReceiver();
		intentFilter.addAction(REFRESHCAR);
		// Every broadcast with this action reloads the cart, so items added elsewhere appear while
		// this screen is open.
		registerReceiver(receiver, intentFilter);
		loadingData();
	}

	/**
	 * 网络请求加载数据
	 */
	private void loadingData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", mSpUtil.getToken());
		String requestApi = ParamsUtils.buildParams(
				"app2/gouwuche/list_gouwuche/", params);
		AsyncCacheHttpForGet.getInstance(this);
		// The result is delivered to onOverResult through the LoadOverListener that this activity
		// implements.
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}

	/**
	 * 显示购物车列表
	 */
	protected void showExpCarView() {
		// A fresh adapter is built on every load because shoppingCarList is a new list object
		// after each response.
		if (carAdapter != null) {
			carAdapter = null;
		}
		carAdapter = new ShoppingCarAdapter(this, shoppingCarList);
		carAdapter.setShoppingCarListener(this);
		mListview.setAdapter(carAdapter);
		int totalNum = 0;
		for (int i = 0; i < shoppingCarList.size(); i++) {
			totalNum = totalNum + shoppingCarList.get(i).getShuliang();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Recomputed from zero rather than adjusted, so it always matches the items after a bulk
		// tick or untick.
		totalMoney = 0;
		for (int i = 0; i < shoppingCarList.size(); i++) {
			// 如果选择全选
			shoppingCarList.get(i).setChecked(isChecked);
			if (isChecked) {
				totalMoney = totalMoney + shoppingCarList.get(i).getShuliang()
						* shoppingCarList.get(i).getShangpin_xq().danjia;
			}
		}
		if (carAdapter != null) {
			carAdapter.notifyDataSetChanged();
		}
		// The cast truncates the fraction: a total of 12.9 shows as "12财币", and unticking
		// everything shows "0财币".
		tvMoney.setText((int) totalMoney + "财币");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_car_pay:
			List<String> ids = new ArrayList<String>();
			List<ShoppingCarBean> toBuyList = new ArrayList<ShoppingCarBean>();
			for (int i = 0; i < shoppingCarList.size(); i++) {
				if (shoppingCarList.get(i).isChecked()) {
					toBuyList.add(shoppingCarList.get(i));
					ids.add(shoppingCarList.get(i).getGouwuche_id());
				}
			}
			if (toBuyList.size() > 0) {
				Intent intent = new Intent(ShoppingCarActivity.this,
						BatchOrderActivity.class);
				// Only the cart ids of the ticked items are passed, not the beans; toBuyList
				// serves just to check that something is ticked.
				intent.putExtra("shopping_car_ids", (Serializable) ids);
				startActivity(intent);
			} else {
				ShowToast.showShort(this, "你还未选择结算商品");
			}
			break;
		default:
			break;
		}
	}

	private class RefreshCarReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the REFRESHCAR action triggers a reload.
			if (intent.getAction().equals(REFRESHCAR)) {
				loadingData();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onData.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Takes a View so it can serve as a click handler; it simply closes the activity.
	 */
	public void finish(View view) {
		finish();
	}

	/**
	 * Sends the new quantity for one cart entry. position is the index captured when the request
	 * was made, and on success the entry at that index takes the new quantity.
	 */
	private void changingGoodsQuantitys(final String id, final int quantity,
			final int position) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			showLoading();
			HashMap<String, Object> changeMap = new HashMap<String, Object>();
			changeMap.put("token", mSpUtil.getToken());
			changeMap.put("gouwuche_id", id);
			changeMap.put("shuliang", quantity);
			String requestApi = ParamsUtils.buildParams(
					"app2/gouwuche/jj_gouwuche/", changeMap);
			AsyncHttpUtils.get(requestApi,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								Throwable arg2, String arg3, JSONObject arg4) {
							hideLoading();
						}

						@Override
						protected JSONObject parseResponse(String arg0,
								boolean arg1) throws Throwable {
							// No parsing is done, so the JSONObject passed to onSuccess is null
							// and only the success or failure callback matters.
							return null;
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String result, JSONObject arg3) {
							hideLoading();
							// The total moves by the quantity change × unit price, and only for a
							// ticked item. Example: quantity 2 → 3 at danjia 10 adds 10; 3 → 2
							// subtracts 10.
							if (shoppingCarList.get(position).isChecked()) {
								if (quantity > shoppingCarList.get(position)
										.getShuliang()) {
									totalMoney = totalMoney
											+ (quantity - shoppingCarList.get(
													position).getShuliang())
											* shoppingCarList.get(position)
													.getShangpin_xq().danjia;
								} else {
									totalMoney = totalMoney
											- (shoppingCarList.get(position)
													.getShuliang() - quantity)
											* shoppingCarList.get(position)
													.getShangpin_xq().danjia;
								}
								tvMoney.setText((int) totalMoney + "财币");
							}
							// Set after the delta is computed, because the delta reads the old
							// shuliang.
							shoppingCarList.get(position).setShuliang(quantity);
							carAdapter.notifyDataSetChanged();
						}
					});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	/**
	 * 删除商品条目
	 * 
	 * @param id
	 */
	private void deleteGoodsItem(final String id, final int position) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			showLoading();
			HashMap<String, Object> changeMap = new HashMap<String, Object>();
			changeMap.put("token", mSpUtil.getToken());
			changeMap.put("gouwuche_id", id);
			String requestApi = ParamsUtils.buildParams(
					"app2/gouwuche/del_gouwuche/", changeMap);
			AsyncHttpUtils.get(requestApi,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								Throwable arg2, String arg3, JSONObject arg4) {
							hideLoading();
						}

						@Override
						protected JSONObject parseResponse(String arg0,
								boolean arg1) throws Throwable {
							return null;
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String result, JSONObject arg3) {
							hideLoading();
							showToast("删除成功");
							if (shoppingCarList.get(position).isChecked()) {
								totalMoney = totalMoney
										- shoppingCarList.get(position)
												.getShangpin_xq().danjia;
								tvMoney.setText((int) totalMoney + "财币");
							}
							// Removal comes after the total update, which still reads the item at
							// position.
							shoppingCarList.remove(position);
							carAdapter.notifyDataSetChanged();
						}
					});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	@Override
	public void onOverResult(String request, String result) {
		hideLoading();
		// If parsing yields null, nothing on screen changes.
		shoppingCarList = ResponseUtils.getShoppingCarGoodsList(this, result);
		if (shoppingCarList != null) {
			totalMoney = 0;
			tvMoney.setText((int) totalMoney + "财币");
			// The listener is detached so that resetting select-all does not run onCheckedChanged
			// over the freshly loaded list.
			selectAll.setOnCheckedChangeListener(null);
			selectAll.setChecked(false);
			selectAll.setOnCheckedChangeListener(this);
			showExpCarView();
		}
	}

	@Override
	public void onMinusGoods(int position) {
		// Minus on a quantity above 1 lowers it by one (2 → 1). At quantity 1 it deletes the entry
		// instead of going to 0.
		if (shoppingCarList.get(position).getShuliang() > 1) {
			int carGoodsNum = shoppingCarList.get(position).getShuliang() - 1;
			changingGoodsQuantitys(shoppingCarList.get(position)
					.getGouwuche_id(), carGoodsNum, position);
		} else {
			deleteGoodsItem(shoppingCarList.get(position).getGouwuche_id(),
					position);
		}
	}

	@Override
	public void onAddGoods(int position) {
		// There is no upper limit here; the server is asked for the current quantity + 1.
		int carGoodsNum = shoppingCarList.get(position).getShuliang() + 1;
		changingGoodsQuantitys(
				shoppingCarList.get(position).getGouwuche_id(), carGoodsNum,
				position);
	}

	@Override
	public void onClickCheckBox(int position) {
		// Toggles one item and moves the total by that item's full line amount: 2 × danjia 15 adds
		// or removes 30.
		if (shoppingCarList.get(position).isChecked()) {
			totalMoney = totalMoney
					- shoppingCarList.get(position).getShuliang()
					* shoppingCarList.get(position).getShangpin_xq().danjia;
			shoppingCarList.get(position).setChecked(false);
		} else {
			totalMoney = totalMoney
					+ shoppingCarList.get(position).getShuliang()
					* shoppingCarList.get(position).getShangpin_xq().danjia;
			shoppingCarList.get(position).setChecked(true);
		}
		int i = 0;
		// Counts the leading ticked items and stops at the first unticked one, so i equals the
		// size only when all items are ticked. For example, ticked, ticked, unticked gives 2 of 3.
		for (ShoppingCarBean current : shoppingCarList) {
			if (current.isChecked()) {
				i++;
			} else {
				break;
			}
		}
		if (i == shoppingCarList.size()) {
			// The listener stays attached, so this tick runs onCheckedChanged, which recomputes
			// totalMoney from all items before the text is set below.
			selectAll.setChecked(true);
		} else {
			// Unticking select-all here must leave the other items ticked, so it is done without
			// the listener that would untick them all.
			selectAll.setOnCheckedChangeListener(null);
			selectAll.setChecked(false);
			selectAll.setOnCheckedChangeListener(this);
		}
		tvMoney.setText((int) totalMoney + "财币");
		carAdapter.notifyDataSetChanged();
	}
}
