/*
 * Loads upcoming live rooms from the server page by page into an XListView through
 * FinishedAdapter. A single page counter drives every request. Pull-to-refresh resets it to 1 and
 * replaces the list; load-more advances it and appends. Any failed or skipped request steps the
 * counter back, so the same page is requested next time. Load-more stays off until a response
 * returns at least 10 rooms.
 */
package com.telvetra.app.qfund.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telvetra.app.modle.get.LiveRoom;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragment;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.FinishedAdapter;
import com.telvetra.app.qfund.ui.online.WillLiveActivity;
import com.telvetra.app.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 直播预告: the upcoming shows (zhuangtai -1); a tap opens the show's page. **/
@SuppressLint("InflateParams")
public class LoofeezFragment extends BaseFragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private XListView mListview;
	/**
	 * Shared with mAdapter and changed only inside the request callback, always followed by
	 * notifyDataSetChanged.
	 */
	private List<LiveRoom> willRooms = new ArrayList<LiveRoom>();
	private FinishedAdapter mAdapter = null;
	/**
	 * 1-based; holds the page of the request currently being made or last made.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View loofeeView = inflater.inflate(R.layout.fragment_loofeez, null);
		mListview = (XListView) loofeeView.findViewById(R.id.looffez_ListView);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
		// Off at the start; onCompleted turns it on only after a response of 10 or more rooms.
		mListview.setPullLoadEnable(false);
		mListview.setOnItemClickListener(this);
		mAdapter = new FinishedAdapter(getActivity(), willRooms);
		mListview.setAdapter(mAdapter);
		// The first page is requested as soon as the view is built, before any pull gesture.
		loadingWillRooms();
		return loofeeView;
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadingWillRooms();
	}

	@Override
	public void onLoadMore() {
		page++;
		loadingWillRooms();
	}

	private void loadingWillRooms() {
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			HashMap<String, Object> getMap = new HashMap<String, Object>();
			getMap.put("page", page);
			getMap.put("zhuangtai", -1);
			String requestApi = ParamsUtils.buildParams("app2/zhibo/list_zhibojian/", getMap);
			AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {

				@Override
				public void onCompleted(String request, String result) {
					// Both indicators are stopped whatever the result, so the spinners also close
					// when the response is unusable.
					mListview.stopRefresh();
					mListview.stopLoadMore();
					mListview.setRefreshTime("刚刚");
					List<LiveRoom> getLists = ResponseUtils.getLiveRooms(getActivity(), result, false, false);
					if (getLists != null) {
						// Page 1 replaces the old rows so a refresh does not duplicate them; later
						// pages append.
						if (page == 1) {
							willRooms.clear();
						}
						willRooms.addAll(getLists);
						mAdapter.notifyDataSetChanged();
						// A response of 10 rooms keeps load-more on; 7 rooms turns it off.
						mListview.setPullLoadEnable(getLists.size() >= 10);
					} else if (page > 1) {
						// Stepping back means the next load-more requests the failed page again.
						// If page 3 fails, the counter returns to 2, and the next load-more asks
						// for 3 again.
						page--;
					}
				}
			});
		} else {
			// The same rollback applies offline. On page 1 the counter simply stays at 1.
			if (page > 1) {
				page--;
			}
			ShowToast.showShort(getActivity(), R.string.net_break);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the list's pull-to-refresh header
		if (position < 1 || position > willRooms.size()) {
			// This also rejects the footer, which sits at position size + 1.
			return;
		}
		Intent intent = new Intent(getActivity(), WillLiveActivity.class);
		intent.putExtra(WillLiveActivity.WILL_LIVE_ID, willRooms.get(position - 1).room_id);
		intent.putExtra(WillLiveActivity.WILL_LIVE_TITLE, willRooms.get(position - 1).title);
		startActivity(intent);
	}
}
