/*
 * Shows a paged list of gratuity entries for one circle post, identified by the circle_id extra.
 * onData starts with a refresh; refresh and load-more set page and call loadingSeverDatas, and the
 * cached GET answers in onOverResult. Page 1 replaces both the list and the adapter, and later
 * pages append to the existing list.
 */
package com.telvetra.app.qfund.ui.mcircles;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telvetra.app.modle.get.GratuityBean;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.GratuityAdapter;
import com.telvetra.app.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GratuityListActivity extends BaseFragmentActivity implements XListView.IXListViewListener,AsyncCacheHttpForGet.LoadOverListener{
	
	private XListView mListview;
	
	public final static String CIRCLE_ID = "circle_id";
	
	private String circle_id;
	
	/** 页码 **/
	private int page = 1;
	
	private List<GratuityBean> gratuityLists = new ArrayList<GratuityBean>();
	
	private GratuityAdapter mAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		circle_id = getIntent().getStringExtra(CIRCLE_ID);
		// Without an id there is nothing to request, so the activity is finished.
		if (null == circle_id || TextUtils.isEmpty(circle_id)) {
			finish();
		}
		setContentView(R.layout.aty_list_for_gratuity);
		
	}

	@Override
	protected void onInit() {
		mListview = (XListView) findViewById(R.id.gratuityListView);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
	}

	@Override
	protected void onData() {
		onRefresh();
	}

	private void onLoadView(){
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}
	
	
	private void loadingSeverDatas(){
		HashMap<String,Object> getMap = new HashMap<String,Object>();
		getMap.put("token", mSpUtil.getToken());
		getMap.put("obj_id", circle_id);
		getMap.put("page", page);
		String requestUrl = ParamsUtils.buildParams("app2/caifu/list_cicle_news_caifu/", getMap);
		// The client is given this context before the request, and the answer comes back to
		// onOverResult.
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestUrl, this);
	}
	
	
	public void onBack(View v){
		finish();
	}


	@Override
	public void onRefresh() {
		page = 1;
		loadingSeverDatas();
	}


	@Override
	public void onLoadMore() {
		// Moves to the next page before the request; onOverResult steps back if that page comes
		// back empty.
		page++;
		loadingSeverDatas();
	}


	@Override
	public void onOverResult(String request, String result) {
		onLoadView();
		List<GratuityBean> getLists = ResponseUtils.getGratuityLists(this, result);
		// A null or empty response stops the spinners, leaves the list unchanged and steps a
		// later page back.
		if (null != getLists && getLists.size()>0) {
			showGratuityListsView(getLists);
		} else if (page > 1) {
			page--;
		}
	}


	private void showGratuityListsView(List<GratuityBean> getLists) {
		// Later pages are appended in place and the adapter is notified, which relies on a page-1
		// load having created mAdapter.
		if (page != 1) {
			for(GratuityBean item : getLists){
				gratuityLists.add(item);
			}
			mAdapter.notifyDataSetChanged();
			return;
		}
		gratuityLists = getLists;
		if (null != mAdapter) {
			mAdapter = null;
		}
		mAdapter = new GratuityAdapter(this, gratuityLists);
		mListview.setAdapter(mAdapter);
		// Load-more is offered only when the first page has more than 9 entries, so 10 entries
		// enable it and 9 disable it.
		if (gratuityLists.size() > 9) {
			mListview.setPullLoadEnable(true);
		}else{
			mListview.setPullLoadEnable(false);
		}
	}
	
	
}
