/*
 * Shows the comments for one goods item in batches. The constructor stores goodsId in the
 * arguments bundle, and onCreateView reads it back and requests the first batch with lastid 0.
 * Each response reaches showList: with lastid 0 it replaces dataList and the adapter, adding the
 * load-more footer when the batch holds exactly 10 items; otherwise it appends to dataList. A
 * footer tap sets lastid to the last shown comment's id before loading again.
 */
package com.telvetra.app.qfund.ui.supermarket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvetra.app.modle.get.CommentBean;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qfund.BaseFragment;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.CommentAdapter;
import com.telvetra.app.user.widget.MyListView;

import java.util.HashMap;
import java.util.List;

public class GoodsCommentFragment extends BaseFragment implements AsyncCacheHttpForGet.LoadOverListener {

	private View footor;

	private CommentAdapter mAdapter;

	private MyListView listview;

	private String goodsId;

	/**
	 * 0 means the first batch, which replaces the list; any other value makes showList append. It
	 * is sent as the "lastid" request parameter.
	 */
	private int lastid = 0; // 标志

	private List<CommentBean> dataList;

	public GoodsCommentFragment() {
	}

	/**
	 * Keeping the id in the arguments lets onCreateView restore it when the fragment is recreated
	 * through the no-argument constructor.
	 */
	public GoodsCommentFragment(String goodsId) {
		this.goodsId = goodsId;
		Bundle args = new Bundle();
		args.putString("goodsId", goodsId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		goodsId = getArguments().getString("goodsId");

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_goods_comment, null);
		listview = (MyListView) view.findViewById(R.id.listView);

		footor = LayoutInflater.from(getContext()).inflate(
				R.layout.load_more_footer, null);
		// Tapping the footer requests the batch after the last comment shown.
		footor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lastid = dataList.get(dataList.size() - 1).getCommentId();
				loadingData();
			}
		});
		loadingData();

		return view;
	}

	protected void loadingData() {

		HashMap<String, Object> getMap = new HashMap<String, Object>();
		getMap.put("token", mSpUtil.getToken());
		// Example: the first request sends lastid 0; if that batch ends with comment id 57, a
		// footer tap makes the next request send lastid 57.
		getMap.put("lastid", lastid);
		getMap.put("shangpin_id", goodsId);
		String requestUrl = ParamsUtils.buildParams("app2/shangpin/list_pingjia/", getMap);
		AsyncCacheHttpForGet.getInstance(getActivity());
		AsyncCacheHttpForGet.getCacheHttp(requestUrl, this);
	}

	@Override
	public void onOverResult(String request, String result) {
		List<CommentBean> getList = ResponseUtils.getCommentLists(
				getActivity(), result);
		// A null result leaves the shown list as it was.
		if (getList != null) {
			showList(getList);
		}
	}

	private void showList(List<CommentBean> getList) {

		if (lastid != 0) {
			for (CommentBean item : getList) {
				dataList.add(item);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			// The footer is added only when the first batch is full at 10 items; a shorter first
			// batch is treated as all there is.
			if (getList.size() == 10) {
				listview.addFooterView(footor);
			}
			dataList = getList;
			if (mAdapter != null) {
				mAdapter = null;
			}
			mAdapter = new CommentAdapter(getActivity(), dataList);;
			listview.setAdapter(mAdapter);
		}
	}
}
