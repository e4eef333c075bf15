/*
 * Shows the user's cash account records page by page in a pull-to-refresh XListView, using the 财币
 * record bean and adapter with the "cash" mode. loadingData requests the current page through the
 * cached GET helper, and onOverResult stops the list animations and passes the rows to showList.
 * Page 1 replaces dataList and sets a new adapter, while later pages append into dataList. Any
 * non-null result, including an empty one, is shown, and only a null result rolls page back.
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
 * @类描述：现金帐户变动记录
 */
public class CashFragment extends BaseFragment implements AsyncCacheHttpForGet.LoadOverListener,
        XListView.IXListViewListener {
    private XListView mListview;
    private MoneyDetailAdapter mAdapter;
    private List<CaiBiBean> dataList;
    private int page = 1;
    private String url;

    public CashFragment() {}

    public CashFragment(String url) {
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_money_detail, null);
        mListview = (XListView) view.findViewById(R.id.xListView);
        mListview.setXListViewListener(this);
        mListview.setPullRefreshEnable(true);
        // The first page is requested as soon as the view is built.
        loadingData();
        return view;
    }

    private void loadingData() {
        HashMap<String, Object> getMap = new HashMap<String, Object>();
        getMap.put("token", mSpUtil.getToken());
        getMap.put("page", page);

        String requestUrl = ParamsUtils.buildParams("app2/caifu/get_user_xianjin_list/", getMap);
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
        // page goes up before the request; a null result in onOverResult undoes it.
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
        // An empty but non-null list still reaches showList: on page 1 it empties the list and
        // turns load-more off; on a later page it adds nothing and page stays advanced.
        if (getList != null) {
            showList(getList);
        } else if (page > 1) {
            page = page - 1;
        }
    }

    private void showList(List<CaiBiBean> getList) {
        if (page != 1) {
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
            mAdapter = new MoneyDetailAdapter(getActivity(), dataList,"cash");
            mListview.setAdapter(mAdapter);
        }
    }
}
