/*
 * Lists projects in a pull-to-refresh XListView, paging through the list request and opening
 * OursDetailActivity for a tapped item. onRefresh and onLoadMore set page and call loadingData,
 * and the cached GET calls back onOverResult, which stops the list indicators and either replaces
 * the list (page 1) or appends to it. A receiver that exists while the view does refreshes from
 * page 1 when a "pay_success" broadcast with pay_type "support" arrives.
 */
package com.telvetra.app.qfund.ui.supermarket;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telvetra.app.modle.get.OursBean;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qfund.BaseFragment;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.OursAdapter;
import com.telvetra.app.widget.pulltorefresh.XListView;

import java.util.HashMap;
import java.util.List;

public class OursFragemnt extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener,
		AsyncCacheHttpForGet.LoadOverListener {

	/**
	 * The 1-based page number sent with every list request.
	 */
	private int page = 1;
	private OursAdapter mAdapter;
	private XListView mListview;
	
	/**
	 * Null until the first page arrives; it is the same list the adapter holds, so items appended
	 * to it show after notifyDataSetChanged.
	 */
	private List<OursBean> dataList;
	private UpdateCountReceiver receiver;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_circles_view, null);
		mListview = (XListView) view.findViewById(R.id.xListView);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
		mListview.setOnItemClickListener(this);
		// The first page is requested as soon as the view is created.
		onRefresh();
		receiver = new UpdateCountReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("pay_success");
		// Registered here and unregistered in onDestroyView, so each created view has exactly one
		// live receiver.
		getActivity().registerReceiver(receiver, filter);
		return view;
	}

	@Override
	public void onDestroyView() {
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroyView();
	}

	class UpdateCountReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("pay_success")) {
				if (intent.getStringExtra("pay_type") != null && intent.getStringExtra("pay_type").equals("support")) {
					onRefresh();
				}
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int pos, long arg3) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), OursDetailActivity.class);
		// Positions are shifted by one against dataList: position 1 opens dataList.get(0).
		intent.putExtra(OursDetailActivity.PROJECT_BEAN, dataList.get(pos - 1));
		startActivity(intent);
		
	}


	@Override
	public void onRefresh() {
		page = 1;
		loadingData();
	}

	@Override
	public void onLoadMore() {
		// page is advanced before the request and is rolled back when the response brings no items.
		page++;
		loadingData();
	}

	private void onLoadView() {
		mListview.stopRefresh();
		mListview.stopLoadMore();
		
		mListview.setRefreshTime("刚刚");
	}
	
	private void loadingData() {
		HashMap<String, Object> getMap = new HashMap<String, Object>();
		getMap.put("token", mSpUtil.getToken());
		// Only page varies; every filter is sent empty.
		getMap.put("page", page);
		getMap.put("fenlei", "");
		getMap.put("chengshi", "");
		getMap.put("zuidijine", "");
		getMap.put("zuigaojine", "");
		getMap.put("touzileixing", "");
		getMap.put("chanpinfenlei", "");
		String requestUrl = ParamsUtils.buildParams("app2/xiangmu/list_xiangmu/", getMap);
		AsyncCacheHttpForGet.getInstance(getActivity());
		AsyncCacheHttpForGet.getCacheHttp(requestUrl, this);
		
	}

	@Override
	public void onOverResult(String request, String result) {
		onLoadView();
		List<OursBean> getList = ResponseUtils.getSuperOursLists(getActivity(), result);
		if (getList!=null && getList.size()>0) {
			showList(getList);
		} else if (page > 1) {
			page--;
		}
	}

	private void showList(List<OursBean> getList) {
		// For later pages, items are appended to the list the adapter already holds, and fewer than
		// 10 items turns load-more off.
		if (page != 1) {
			mListview.setPullLoadEnable(getList.size() >= 10);
			for (OursBean item : getList) {
				dataList.add(item);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			// The first page uses the same threshold: exactly 10 items enables load-more, 9
			// disables it.
			if (getList.size() < 10) {
				mListview.setPullLoadEnable(false);
			} else {
				mListview.setPullLoadEnable(true);
			}
			// The first page replaces dataList, and a new adapter is built around it.
			dataList = getList;
			if (mAdapter != null) {
				mAdapter = null;
			}
			mAdapter = new OursAdapter(getActivity(), dataList);
			mListview.setAdapter(mAdapter);
		}
	}

}
