/*
 * Shows the user's 财币 account records page by page in a pull-to-refresh XListView. loadingData
 * requests the current page through the cached GET helper. The result comes back in onOverResult,
 * which stops the refresh and load-more animations and hands the rows to showList. Page 1 replaces
 * dataList and sets a new adapter, while later pages append into dataList, so a page-1 load must
 * come first. A null or empty page rolls page back so the next load-more asks for it again.
 */
package com.telvetra.app.qfund.ui.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvetra.app.modle.get.CaiBiBean;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qfund.BaseFragment;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.MoneyDetailAdapter;
import com.telvetra.app.widget.pulltorefresh.XListView;

import java.util.HashMap;
import java.util.List;

/**
 * @类描述：财币帐户变动记录
 */
public class CaiBiFragment extends BaseFragment implements XListView.IXListViewListener,
        AsyncCacheHttpForGet.LoadOverListener {
    private XListView mListview;
    private MoneyDetailAdapter mAdapter;
    private List<CaiBiBean> dataList;
    private int page = 1;
    private String url;

    public CaiBiFragment() {}

    public CaiBiFragment(String url) {
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first page is requested as soon as the view is built.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_money_detail, null);
        mListview = (XListView) view.findViewById(R.id.xListView);
        mListview.setXListViewListener(this);
        mListview.setPullRefreshEnable(true);
        loadingData();
        return view;
    }

    private void loadingData() {
        HashMap<String, Object> getMap = new HashMap<String, Object>();
        getMap.put("token", mSpUtil.getToken());
        getMap.put("page", page);

        String requestUrl = ParamsUtils.buildParams("app2/caifu/get_user_caifubi_list/", getMap);
        AsyncCacheHttpForGet.getInstance(getActivity());
        AsyncCacheHttpForGet.getCacheHttp(requestUrl, this);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadingData();
    }

    @Override
    public void onLoadMore() {
        // page goes up before the request; onOverResult undoes this if no rows arrive.
        page = page +1;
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
        List<CaiBiBean> getList = ResponseUtils.getCaiBiList(getActivity(), result);
        if (getList != null && getList.size() > 0) {
            showList(getList);
        } else if (page > 1) {
            page = page - 1;
        }
    }

    private void showList(List<CaiBiBean> getList) {
        if (page != 1) {
            // Any later page with rows turns load-more back on.
            mListview.setPullLoadEnable(true);
            for (CaiBiBean caiBiBean : getList) {
                dataList.add(caiBiBean);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // Fewer than 10 rows on page 1 turns load-more off; 10 or more turns it on.
            if (getList.size() < 10) {
                mListview.setPullLoadEnable(false);
            } else {
                mListview.setPullLoadEnable(true);
            }
            // The returned list becomes dataList itself, so later pages append into it.
            dataList = getList;
            if (mAdapter != null) {
                mAdapter = null;
            }
            mAdapter = new MoneyDetailAdapter(getActivity(), dataList,"caibi");
            mListview.setAdapter(mAdapter);
        }
    }
}
