/*
 * Shows the signed-in user's saved projects in a list and opens one in a detail screen when
 * tapped. onCreateView sets up the list with both pull gestures off, then starts one cached GET
 * request. onOverResult receives the response, parses it into dataList and hands it to a new
 * adapter. onItemClick reads the same dataList, which only onOverResult fills.
 */
package com.telvetra.app.qfund.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telvetra.app.modle.get.CollectionBean;
import com.telvetra.app.modle.get.OursBean;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qfund.BaseFragment;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.CollectedProjectAdapter;
import com.telvetra.app.qfund.ui.supermarket.OursDetailActivity;
import com.telvetra.app.widget.pulltorefresh.XListView;

import java.util.HashMap;
import java.util.List;

public class CollectedProjectFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener, AsyncCacheHttpForGet.LoadOverListener {
    private XListView mListview;

    private CollectedProjectAdapter mAdapter;
    private List<CollectionBean> dataList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters from the XML are not applied.
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_collected_project,null);
        mListview= (XListView) view.findViewById(R.id.xListView);
        mListview.setOnItemClickListener(this);
        // Both pull gestures are off, which is why onRefresh and onLoadMore below do nothing.
        mListview.setPullLoadEnable(false);
        mListview.setPullRefreshEnable(false);

        loadingData();
        return view;
    }

    private void loadingData(){
        HashMap<String,Object> getMap=new HashMap<>();
        getMap.put("token",mSpUtil.getToken());
        getMap.put("type","xiangmu");

        // ParamsUtils encodes the token and the fixed type value onto the list endpoint path.
        String requestUrl= ParamsUtils.buildParams("app2/shoucang/list_my_shoucang/",getMap);

        // getInstance is given the activity before the static getCacheHttp call. getCacheHttp
        // reports back to this fragment through onOverResult.
        AsyncCacheHttpForGet.getInstance(getActivity());
        AsyncCacheHttpForGet.getCacheHttp(requestUrl,this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(getActivity(),OursDetailActivity.class);

        // the list has a header row, so positions are shifted by one
        CollectionBean item= dataList.get(position-1);
        // The detail screen takes an OursBean, so the saved item's fields are copied across, with
        // getWenzhang_id supplying the project id.
        OursBean dataBean=new OursBean();
        dataBean.setProjectId(item.getWenzhang_id());
        dataBean.setFenlei(item.getFenlei());
        dataBean.setFileurl(item.getFileurl());
        dataBean.setMingcheng(item.getMingcheng());
        dataBean.setJiandanjieshao(item.getJiandanjieshao());

        // putExtra with this bean compiles only because OursBean is Serializable or Parcelable,
        // and the detail activity reads it back under the "project_bean" key.
        intent.putExtra("project_bean",dataBean);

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
        // A null result leaves the list showing whatever adapter it had, or none.
        dataList= ResponseUtils.getCollectedProject(getActivity(),result);
        if (dataList!=null){
            showList();
        }
    }

    private void showList(){
        if (mAdapter!=null){
            mAdapter=null;
        }
        // A new adapter is built on every response rather than the old one being updated.
        mAdapter=new CollectedProjectAdapter(getActivity(),dataList);
        mListview.setAdapter(mAdapter);
    }
}
