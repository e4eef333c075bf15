/*
 * Lists shop goods in a pull-to-refresh XListView, loaded by page number. lazyLoad runs the first
 * refresh once the view exists; onRefresh resets page to 1 and onLoadMore increments it, and both
 * send the same request. onOverResult stops the indicators and hands a non-empty list to
 * showGoodsListView, which replaces the adapter on page 1 and appends on later pages. Item taps
 * open the goods details, and the buy callback checks login and stock before opening
 * BuyNowActivity. A receiver registered in onCreateView refreshes the list when a "pay_success"
 * broadcast carries pay_type "mall".
 */
package com.telvetra.app.qfund.ui.supermarket;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.telvetra.app.modle.get.GoodsInfo;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.application.ActivitiesStack;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.qfund.BaseLazyFragment;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.GoodsAdapter;
import com.telvetra.app.widget.pulltorefresh.XListView;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MallFragemnt extends BaseLazyFragment implements
		XListView.IXListViewListener, AsyncCacheHttpForGet.LoadOverListener, AdapterView.OnItemClickListener,
		GoodsAdapter.BuyListener {

	/**
	 * Page of the latest request. onLoadMore raises it before sending, and onOverResult lowers it
	 * again when a later page brings nothing, so it tracks the last page actually shown.
	 */
	private int page = 1;

	private Dialog mDialog;

	private UpdateCountReceiver receiver;

	private List<GoodsInfo> goodsList = new ArrayList<GoodsInfo>();

	private GoodsAdapter mAdapter = null;

	private XListView mListview;

	/**
	 * isPrepared is set once the list view exists; hasLoad limits lazyLoad to a single initial
	 * refresh.
	 */
	private boolean hasLoad = false, isPrepared = false;

	@SuppressLint("InflateParams")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_circles_view,
				null);
		mListview = (XListView) parentView.findViewById(R.id.xListView);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
		mListview.setOnItemClickListener(this);
		isPrepared = true;
		// The null check registers the receiver only once per fragment instance, even if the view
		// is created again; onDestroy unregisters it.
		if (receiver == null) {
			receiver = new UpdateCountReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("pay_success");
			getActivity().registerReceiver(receiver, filter);
		}
		return parentView;
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || hasLoad) {
			return;
		}
		hasLoad = true;
		showLoading();
		onRefresh(); // 加载网络数据
	}

	@Override
	public void onOverResult(String request, String result) {
		onLoadView();
		List<GoodsInfo> getList = ResponseUtils.getSuperMarketLists(
				getActivity(), result);
		// A null or empty result leaves the list and the adapter as they were. On a later page it
		// steps the page counter back, and an empty list turns load-more off.
		if (getList != null && getList.size() > 0) {
			showGoodsListView(getList);
		} else if (page != 1) {
			// Example: if page 3 comes back empty, page returns to 2, so the next onLoadMore asks
			// for page 3 again.
			page--;
			if (getList != null) {
				mListview.setPullLoadEnable(false);
			}
		}
	}

	protected void showGoodsListView(List<GoodsInfo> getlist) {
		// Later pages append to goodsList and keep load-more enabled only when full. Page 1
		// replaces the list and the adapter.
		if (page != 1) {
			// Example: a later page with 10 items keeps load-more on; one with 7 turns it off.
			mListview.setPullLoadEnable(getlist.size() >= 10);
			for (GoodsInfo item : getlist) {
				goodsList.add(item);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			// Page 1 uses the same rule: fewer than 10 items means no further page is offered.
			if (getlist.size() < 10) {
				mListview.setPullLoadEnable(false);
			} else {
				mListview.setPullLoadEnable(true);
			}
			goodsList = getlist;
			if (mAdapter != null) {
				mAdapter = null;
			}
			mAdapter = new GoodsAdapter(getActivity(), goodsList, this, "mall"); // 可以重新创建了
			mListview.setAdapter(mAdapter);
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadingSeverDatas();
	}

	@Override
	public void onLoadMore() {
		page++;
		loadingSeverDatas();
	}

	/**
	 * 加载网络服务器上数据
	 */
	private void loadingSeverDatas() {
		HashMap<String, Object> getMap = new HashMap<String, Object>();
		getMap.put("token", mSpUtil.getToken());
		// fenlei, danjia and pingjia are sent empty, so only page and token vary between requests.
		getMap.put("fenlei", "");
		getMap.put("danjia", "");
		getMap.put("pingjia", "");
		getMap.put("page", page);
		String requestUrl = ParamsUtils.buildParams("app2/shangpin/list_shangpin/",
				getMap);
		AsyncCacheHttpForGet.getInstance(getActivity());
		AsyncCacheHttpForGet.getCacheHttp(requestUrl, this);
	}

	private void onLoadView() {
		hideLoading();
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
		// One is subtracted from the list position before indexing goodsList, so position 1 opens
		// the first goods item.
		intent.putExtra(GoodsDetailsActivity.GOODS_ID,
				goodsList.get(position - 1).shangpin_id);
		intent.putExtra(GoodsDetailsActivity.WHICH_PAGE, "2");
		startActivity(intent);
	}

	@Override
	public void onBuyThisGoods(int position) {
		// A user type of 0 gets the login prompt. Unlike onItemClick, position indexes goodsList
		// directly here.
		if (mSpUtil.getUserType() == 0) {
			gotoLogin();
		} else {
			if (goodsList.get(position).kucun == 0) {
				Toast.makeText(getActivity(), "该商品库存不足！", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), BuyNowActivity.class);
				intent.putExtra("goods_info", goodsList.get(position));
				intent.putExtra(GoodsDetailsActivity.WHICH_PAGE, "2");
				// Buying from the list always starts with a count of one.
				intent.putExtra("goods_count", 1);
				startActivity(intent);
			}
		}
	}

	private void gotoLogin() {
		new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
				.setTitleText("您还未登录,请先去登录").setCancelText("取消")
				.setConfirmText("登录").showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog mDialog) {
						mDialog.dismissWithAnimation();

					}
				}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog mDialog) {
						// Confirming opens login and then pops every activity on the stack through
						// popAll(true).
						AppUtils.goToLogin(getActivity());
						ActivitiesStack.getInstance().popAll(true);
						mDialog.dismissWithAnimation();

					}
				}).show();
	}

	private void showWindow() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_charge, null);
		// Cancel only dismisses this dialog, while confirm dismisses it and opens
		// BuyCaiBiActivity.
		mDialog = new Dialog(getActivity(), R.style.dialog_default);
		mDialog.setContentView(view);
		Button confirm = (Button) view.findViewById(R.id.confirm_btn);
		Button cancel = (Button) view.findViewById(R.id.cancel_btn);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				Intent intent = new Intent(getActivity(), BuyCaiBiActivity.class);
				startActivity(intent);
			}
		});
		mDialog.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView.
		getActivity().unregisterReceiver(receiver);
	}

	class UpdateCountReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only "pay_success" with pay_type "mall" triggers a reload from page 1; a missing or
			// different pay_type is ignored.
			if (intent.getAction().equals("pay_success")) {
				if (intent.getStringExtra("pay_type") != null) {
					if (intent.getStringExtra("pay_type").equals("mall")) {
						onRefresh();
					}
				}
			}
		}
	}
}
