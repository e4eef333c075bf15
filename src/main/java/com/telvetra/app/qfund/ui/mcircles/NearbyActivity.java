/*
 * Lists users near the device location, with paging and a gender filter. The first location fix
 * from the map base class uploads the position and starts loading; later fixes only upload it
 * again. loadingData sends the stored coordinates, page and xingbie filter, and showNearbyView
 * replaces the list on page 1 and appends on later pages. A popup menu changes the filter and
 * refreshes, or deletes the user's location on the server and closes the screen. Tapping a row
 * opens that user's home page.
 */
package com.telvetra.app.qfund.ui.mcircles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telvetra.app.modle.get.NearbyUsers;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseMapActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.NearbyAdapter;
import com.telvetra.app.qfund.ui.login.UserHomePagerActivity;
import com.telvetra.app.user.widget.ThreeItemsWindow;
import com.telvetra.app.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyActivity extends BaseMapActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener,ThreeItemsWindow.PopWindowListener{
	
	private XListView mListview;
	
	/** 页码**/
	private int page = 1;
	
	/**
	 * True until the first location fix, so only that fix triggers a list load.
	 */
	private boolean isFirstLocation = true;
	
	private List<NearbyUsers> nearbyLists = new ArrayList<NearbyUsers>();
	
	private NearbyAdapter mAdapter = null;
	
	private ThreeItemsWindow itemsWindow = null;
	
	/** 1 男，2 女,空 全部 **/
	private String xingbie = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_nearby_friends);
		// The progress dialog stays until onLocationValue hides it.
		showSweetProgress("正在确认您的位置", true);
	}
	

	@Override
	protected void onInitViews() {
		mListview = (XListView) findViewById(R.id.nearbyListView);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
		mListview.setPullLoadEnable(true);
		mListview.setOnItemClickListener(this);
	}
	
	public void onBack(View v){
		finish();
	}


	@Override
	protected void onLocationValue() {
		// Every location update uploads the coordinates, but refresh and paging reuse the stored
		// ones, so only the first update loads the list.
		hidingSweetProgress();
		// 上传我的座标
		upDateMyLocation();
		if (isFirstLocation) {
			loadingData();
			isFirstLocation = false;
		}
	}
	
	
	public void openSelectMenu(View v){
		if (null == itemsWindow) {
			// The window is created on first use and reused after that.
			itemsWindow = new ThreeItemsWindow(this, "只看女生", "只看男生", "查看全部","清除位置",this);
		}
		itemsWindow.showPopupWindow(v);
	}
	
	
	
	
	@Override
	public void onRefresh() {
		page = 1;
		loadingData();
	}
	
	@Override
	public void onLoadMore() {
		page++;
		loadingData();
	}

	private void onLoadView(){
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}
	
	
	private void loadingData(){
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("token", mSpUtil.getToken());
		params.put("latitude", mLantitude);
		params.put("longitude", mLongtitude);
		params.put("page", page);
		params.put("xingbie", xingbie); // 1 男，2 女
		String requestApi = ParamsUtils.buildParams("app2/zhibo/get_users_nearby/", params);
		AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {
			
			@Override
			public void onCompleted(String request, String result) {
				// The spinners stop before parsing, so they stop even when the result holds no
				// list.
				onLoadView();
				List<NearbyUsers> getList = ResponseUtils.getNearbyFriends(NearbyActivity.this, result);
				// A null result steps a later page back. An empty list on page 1 still replaces the
				// shown list.
				if (null != getList) {
					showNearbyView(getList);
				} else if (page > 1) {
					page--;
				}
			}
		});
	}
	
	protected void showNearbyView(List<NearbyUsers> getList) {
		// Later pages append to the current list; page 1 below replaces both the list and the
		// adapter.
		if (page != 1) {
			for (NearbyUsers user : getList) {
				nearbyLists.add(user);
			}
			if (null != mAdapter) {
				mAdapter.notifyDataSetChanged();
			}
			return;
		}
		
		nearbyLists = getList;
		if (null == mAdapter) {
			mAdapter = null;
		}
		mAdapter = new NearbyAdapter(this, nearbyLists);
		mListview.setAdapter(mAdapter);
		// Fewer than 10 users turns off load-more; 7 users, for example, means no further page is
		// offered.
		if (getList.size()<10) {
			mListview.setPullLoadEnable(false);
		}else{
			mListview.setPullLoadEnable(true);
		}
	}
	
	
	private void upDateMyLocation(){
		
		// Without a network the upload is skipped with a toast; the answer of a sent upload is
		// ignored.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String,Object> params = new HashMap<String,Object>();
			params.put("token", mSpUtil.getToken());
			params.put("latitude", mLantitude);
			params.put("longitude", mLongtitude);
			String requestApi = ParamsUtils.buildParams("app2/common/update_UserXY/", params);
			AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {
				@Override
				public void onCompleted(String request, String result) {
				}
			});
		}else{
			ShowToast.showShort(this, R.string.net_break);
		}
	}
	
	
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, UserHomePagerActivity.class);
		// The list positions run one ahead of the data, so position 1 opens nearbyLists.get(0).
		intent.putExtra("user_hx_id", nearbyLists.get(position-1).im_user_id); // im user Id
		startActivity(intent);
	}


	@Override
	public void onItemsClik(int position) {
		// Position 1 filters to xingbie 2, position 2 to xingbie 1, and position 3 clears the
		// filter. Every choice then refreshes from page 1, including position 4 after it starts
		// the delete and finishes the screen.
		if (position == 1) {
			xingbie = "2";
		}else if(position == 2){
			xingbie = "1";
		}else if (position == 3) {
			xingbie = "";
		}else if(position == 4){
			deleteLocation();
			finish();
		}
		onRefresh();
	}
	
	
	private void deleteLocation(){
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String,Object> params = new HashMap<String,Object>();
			params.put("token", mSpUtil.getToken());
			String requestApi = ParamsUtils.buildParams("app2/zhibo/delete_users_nearby/", params);
			AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {
				@Override
				public void onCompleted(String request, String result) {
					try {
						// The answer is read as JSON with errcode and errdesc. errcode 0 shows the
						// success toast, any other code shows errdesc, and bad JSON or a missing
						// key only prints the stack trace.
						JSONObject resultAllata = new JSONObject(result);
						int errcode = resultAllata.getInt("errcode");
						String errdesc = resultAllata.getString("errdesc");
						if (errcode == 0) {
							ShowToast.showShort(mContext, "清除位置信息成功");
						}else{
							ShowToast.showShort(mContext, errdesc);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}else{
			ShowToast.showShort(this, R.string.net_break);
		}
	}
}
