/*
 * Lists the user's collected goods, fetched once by the cached GET helper with type "shangpin"
 * when the view is built. Pull-to-refresh and load-more are both off, and their callbacks do
 * nothing. Each response replaces dataList and gets a new adapter. Tapping a row opens
 * GoodsDetailsActivity for that item's id.
 */
package com.telvetra.app.qfund.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telvetra.app.modle.get.CollectionBean;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qfund.BaseFragment;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.CollectedGoodsAdapter;
import com.telvetra.app.qfund.ui.supermarket.GoodsDetailsActivity;
import com.telvetra.app.widget.pulltorefresh.XListView;

import java.util.HashMap;
import java.util.List;

/**
 * @类描述：收藏的商品
 */
public class CollectedGoodsFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener, AsyncCacheHttpForGet.LoadOverListener {
    private XListView mListview;
    private CollectedGoodsAdapter mAdapter;
    private List<CollectionBean> dataList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_collected_project, null);
        mListview = (XListView) view.findViewById(R.id.xListView);
        mListview.setOnItemClickListener(this);
        mListview.setPullLoadEnable(false);
        mListview.setPullRefreshEnable(false);
        loadingData();
        return view;
    }

    private void loadingData() {
        HashMap<String, Object> getMap = new HashMap<String, Object>();
        getMap.put("token", mSpUtil.getToken());
        getMap.put("type", "shangpin");
        // 我收藏的商品
        String requstUrl = ParamsUtils.buildParams("app2/shoucang/list_my_shoucang/", getMap);

        AsyncCacheHttpForGet.getInstance(getActivity());
        AsyncCacheHttpForGet.getCacheHttp(requstUrl, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
        // The click position is one above the dataList index, so position - 1 picks the row.
        intent.putExtra(GoodsDetailsActivity.GOODS_ID, dataList.get(position - 1).getWenzhang_id());
        // obj_type "0" opens the details with WHICH_PAGE "2"; any other type uses "1".
        if(dataList.get(position - 1).getObj_type().equals("0")) {
        	intent.putExtra(GoodsDetailsActivity.WHICH_PAGE, "2");
        }else {
        	intent.putExtra(GoodsDetailsActivity.WHICH_PAGE, "1");
        }
        startActivity(intent);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onOverResult(String request, String result) {
        // When parsing returns null, showList is skipped and the list on screen stays as it was.
        dataList = ResponseUtils.getCollectedProject(getActivity(), result);
        if (dataList != null) {
            showList();
        }
    }

    private void showList() {
        if (mAdapter != null) {
            mAdapter = null;
        }
        mAdapter = new CollectedGoodsAdapter(getActivity(), dataList);
        mListview.setAdapter(mAdapter);
    }
}
