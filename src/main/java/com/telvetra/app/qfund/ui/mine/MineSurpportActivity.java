/*
 * Lists the projects the user has backed, filtered with touzileixing "shiwu", with page-number
 * paging and pull-to-refresh. Requests go through AsyncCacheHttpForGet with this activity as
 * listener. onOverResult replaces dataList for page 1 and appends to it for later pages. Clicking
 * a row opens OursDetailActivity with an OursBean built from that row.
 */
package com.telvetra.app.qfund.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telvetra.app.modle.get.OursBean;
import com.telvetra.app.modle.get.SupportedGoodsBean;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.MineGoodsAdapter;
import com.telvetra.app.qfund.ui.supermarket.OursDetailActivity;
import com.telvetra.app.widget.pulltorefresh.XListView;

import java.util.HashMap;
import java.util.List;

/**
 * 类描述：我支持的项目
 */
public class MineSurpportActivity extends BaseFragmentActivity implements
		XListView.IXListViewListener, AsyncCacheHttpForGet.LoadOverListener,
		MineGoodsAdapter.onPayDeleteListener, AdapterView.OnItemClickListener {
	private XListView mListview;
	private MineGoodsAdapter mAdapter;
	private List<SupportedGoodsBean> dataList;
	/**
	 * Page 1 marks the first page, which replaces the list, and higher values append to it.
	 */
	private int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_mine_support);
	}

	@Override
	protected void onInit() {
		mListview = (XListView) findViewById(R.id.listview);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
		mListview.setOnItemClickListener(this);
	}

	@Override
	protected void onData() {
		loadingData();
	}

	private void loadingData() {
		HashMap<String, Object> getMap = new HashMap<String, Object>();
		getMap.put("token", mSpUtil.getToken());
		getMap.put("page", page);
		getMap.put("touzileixing", "shiwu");
		String requestUrl = ParamsUtils.buildParams(
				"app2/my/list_touzi_xiangmu/", getMap);
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestUrl, this);
	}

	public void finish(View view) {
		finish();
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadingData();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, and a failed or empty request steps it back.
		page++;
		loadingData();
	}

	private void onLoadView() {
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}

	@Override
	public void onOverResult(String request, String result) {
		onLoadView();

		List<SupportedGoodsBean> getList = ResponseUtils.getGoodsList(this,
				result);
		if (getList != null && getList.size() > 0) {
			showList(getList);
		} else if (page > 1) {
			page--;
		}
	}

	private void showList(List<SupportedGoodsBean> getList) {
		if (page != 1) {
			mListview.setPullLoadEnable(true);
			for (SupportedGoodsBean item : getList) {
				dataList.add(item);
			}
			mAdapter.notifyDataSetChanged();
			return;
		}

		// On page 1, fewer than 10 rows turns load-more off, and later pages always leave it on.
		if (getList.size() < 10) {
			mListview.setPullLoadEnable(false);
		} else {
			mListview.setPullLoadEnable(true);
		}

		dataList = getList;
		if (mAdapter != null) {
			mAdapter = null;
		}
		mAdapter = new MineGoodsAdapter(this, dataList);
		mAdapter.setCheckListener(this);
		mListview.setAdapter(mAdapter);
	}

	@Override
	public void onDelete(int position) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(this, OursDetailActivity.class);
		OursBean item = new OursBean();
		// the list header takes the first row
		item.setFenlei(dataList.get(position - 1).fenlei);
		item.setJiandanjieshao(dataList.get(position - 1).jiandanjieshao);
		item.setProjectId(dataList.get(position - 1).xiangmu_id);
		item.setFileurl(dataList.get(position - 1).fileurl);
		item.setMingcheng(dataList.get(position - 1).mingcheng);
		intent.putExtra("project_bean", item);
		startActivity(intent);
	}

}
