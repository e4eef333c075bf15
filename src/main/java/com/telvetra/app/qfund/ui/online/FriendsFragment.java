/*
 * Shows the users of a live room as a pull-to-refresh, pageable list, with a line giving the
 * registered and tourist counts, and lets a logged-in user pick a listed user for actions. Loading
 * starts in lazyLoad once the view exists. From then on a handler reruns onRefresh every ten
 * seconds until onDestroy removes it. onRefresh resets page to 1 and fires both the list and count
 * requests, while onLoadMore only advances page and fetches the list. The shared page field
 * decides in showFansView whether a response replaces or extends dataLists, and touchUser carries
 * the clicked user from onItemClick to the popup's onUserMathod callback.
 */
package com.telvetra.app.qfund.ui.online;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telvetra.app.im.ui.ChatActivity;
import com.telvetra.app.im.widget.LiveUserWindow;
import com.telvetra.app.modle.get.LiveUsers;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.application.ActivitiesStack;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.qfund.BaseLazyFragment;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.AnchorFansAdapter;
import com.telvetra.app.widget.pulltorefresh.XListView;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsFragment extends BaseLazyFragment implements XListView.IXListViewListener,
	AdapterView.OnItemClickListener, LiveUserWindow.OnUserClickListener{
	private TextView countView;
	private XListView mListview;
	/**
	 * Page number for the next list request: onRefresh sets it to 1 and onLoadMore increments it,
	 * and showFansView reads it when the response arrives to choose between replacing and
	 * appending.
	 */
	private int page = 1;
	private String roomId = "";
	private AnchorFansAdapter mAdapter = null;
	private List<LiveUsers> dataLists = new ArrayList<LiveUsers>();
	protected LiveUserWindow userWindow = null;
	private LiveUsers touchUser = null;
	/**
	 * hasLoad is set once lazyLoad has run and isPrepared once onCreateView has the list view;
	 * together they make lazyLoad start loading and the timer at most once per fragment instance.
	 */
	private boolean hasLoad = false;
	private boolean isPrepared = false;
	/**
	 * Delay in milliseconds, used both for the first post in lazyLoad and for every repost by the
	 * runnable.
	 */
	private final static int RefreshSchedule = 10000;
	
	public FriendsFragment() {
	}

	/**
	 * Also puts the room id in the arguments bundle, because onCreate reads it from there,
	 * including after the framework recreates the fragment through the no-argument constructor.
	 */
	public FriendsFragment(String rid){
		roomId = rid;
		Bundle args = new Bundle();
		args.putString("rid", rid);
		setArguments(args);
	}
	
    @SuppressLint("InflateParams") @Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		roomId = getArguments().getString("rid");
	}
	
	@SuppressLint("InflateParams") @Override
    public View onCreateView(LayoutInflater inflater,
    		@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_live_friends, null);
		countView = (TextView)parentView.findViewById(R.id.richCount);
		mListview = (XListView)parentView.findViewById(R.id.richListView);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
		mListview.setPullLoadEnable(true);
		mListview.setOnItemClickListener(this);
		isPrepared = true;
		return parentView;
    }
	
	@Override
	protected void lazyLoad() {
		if (!isPrepared || hasLoad) {
			return;
		}
		hasLoad = true;
		// The timer is posted before the immediate refresh, so the first automatic reload follows
		// ten seconds after this one.
		handler.postDelayed(runnable, RefreshSchedule);
		onRefresh();
	}
	
	   /**刷新函数**/
    Handler handler = new Handler();
	Runnable runnable = new Runnable(){    
	    @Override    
	    public void run() {
	    	onRefresh();
	        // Reposting itself keeps the cycle going; the removeCallbacks call in onDestroy is
	        // what ends it.
	        handler.postDelayed(this, RefreshSchedule); 
	    }    
	};
	
	@Override
	public void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	
	private void loadingSeverDatas(){
		HashMap<String, Object> getMap = new HashMap<String, Object>();
	    getMap.put("token", mSpUtil.getToken());
	    getMap.put("page", page);
	    getMap.put("room_id", roomId);
	    String requestUrl = ParamsUtils.buildParams("app2/zhibo/get_register_users/", getMap);
		AsyncHttpUtils.get(requestUrl, new AsyncHttpUtils.LoadCompletedListener() {
			
			@Override
			public void onCompleted(String request, String result) {
				// Indicators are stopped before parsing, so they end even when the result is
				// empty; a null or empty list leaves dataLists, the adapter and page as they are.
				onLoadView();
				List<LiveUsers> getList = ResponseUtils.getLiveUsers(getActivity(), result);
				if(getList!=null&&getList.size()>0){
					showFansView(getList);
				}
			}
		});
	}
	
	private void loadingOnlineCount(){
		HashMap<String, Object> getMap = new HashMap<String, Object>();
	    getMap.put("room_id", roomId);
	    String requestUrl = ParamsUtils.buildParams("app2/zhibo/get_zhibojian_registed_tourist_user_count/", getMap);
		AsyncHttpUtils.get(requestUrl, new AsyncHttpUtils.LoadCompletedJSONListener() {
			
			@Override
			public void onJsonCompleted(String request, JSONObject resultJson) {
				if(resultJson!=null){
					try {
						// The same two values are shown here and forwarded to whichever of the two
						// live activities hosts the fragment; a missing key throws JSONException,
						// which is only printed.
						countView.setText("财迷: "+resultJson.getString("registed_count")+"人,  游客: "+
									resultJson.getString("tourist_count")+"人");
						if(getActivity() instanceof LiveActivity){
							LiveActivity parentActivity = (LiveActivity) getActivity();
							if(parentActivity!=null){
								parentActivity.setFriendsCount(resultJson.getString("registed_count"), resultJson.getString("tourist_count"));
							}
						}else if(getActivity() instanceof LiveAnchorActivity){
							LiveAnchorActivity parentActivity = (LiveAnchorActivity) getActivity();
							if(parentActivity!=null){
								parentActivity.setFriendsCount(resultJson.getString("registed_count"), resultJson.getString("tourist_count"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	private void showFansView(List<LiveUsers> getList){
		// For page 2 and later the rows are appended to the existing list, which relies on the
		// adapter built by an earlier page-1 response.
		if(page!=1){//非第一页
			for (LiveUsers item : getList) {
				dataLists.add(item);
			}
			mAdapter.notifyDataSetChanged();
		}else{//第一页
			// Page 1 replaces the list and rebuilds the adapter, so a timed refresh also drops any
			// extra pages loaded by onLoadMore. Example: a first page of 7 rows (under 10) turns
			// pull-to-load-more off, and 10 rows keeps it on.
			dataLists = getList;
			if(mAdapter!=null)mAdapter = null;
			mAdapter = new AnchorFansAdapter(getActivity(), dataLists);
			mListview.setAdapter(mAdapter);
			if(getList.size()<10){
				mListview.setPullLoadEnable(false);
			}else{
				mListview.setPullLoadEnable(true);
			}
		}
	}
	
	/**
	 * Ends both the pull-down and the load-more indicator, whichever started the request, and
	 * stamps the refresh-time label.
	 */
	private void onLoadView(){
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}

   
	@Override
	public void onRefresh() {
		page = 1;
	    loadingSeverDatas();
	    loadingOnlineCount();
	}
	
	@Override
	public void onLoadMore() {
		page = page+1;
	    loadingSeverDatas();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A user type of 0 gets the login prompt instead of the popup.
		if(mSpUtil.getUserType()==0){
			gotoLogin();
		}else{
			// The data index is one less than the click position. An entry with an empty user_id,
			// or the current user's own entry, does nothing. The popup is created on first use,
			// reused afterwards, and opened with the user's im_user_id.
			touchUser = dataLists.get(position-1);
			if(!TextUtils.isEmpty(touchUser.user_id)){
    			if(touchUser.user_id.equals(mSpUtil.getUserId())) return ;
    			if(userWindow==null) userWindow = new LiveUserWindow(getActivity(), this);
    			userWindow.showAsDropDown(getView(), touchUser.im_user_id);
    		}
		}
	}

	/**提示登陆**/
	private void gotoLogin(){
		new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
		.setTitleText("您还未登录,请先去登录")
		.setCancelText("取消").setConfirmText("登录")
		.showCancelButton(true)
		.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog mDialog) {
				mDialog.dismissWithAnimation();
			}
		})
		.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog mDialog) {
				AppUtils.goToLogin(getActivity());
				// Confirming starts login and calls popAll(true) on ActivitiesStack before
				// dismissing; cancelling only dismisses.
				ActivitiesStack.getInstance().popAll(true);
				mDialog.dismissWithAnimation();
			}
		})
		.show();
	}
	
	@Override
	public void onUserMathod(int position) {
		// Acts on touchUser by popup choice: 1 switches the host to fragment 0 and opens its input
		// prefilled with '@' plus the nickname; 2 and 3 both open ChatActivity for im_user_id; 4
		// passes that id to addContact; other values do nothing.
		if(touchUser!=null)
			switch (position) {
			case 1:
				if(getActivity() instanceof LiveActivity){
					LiveActivity parentActivity = (LiveActivity) getActivity();
					if(parentActivity!=null){
						parentActivity.setCurrteFragment(0);
						parentActivity.openSoftInput(touchUser.im_user_id, touchUser.nickname, "@"+touchUser.nickname);
					}
				}else{
					LiveAnchorActivity parentActivity = (LiveAnchorActivity) getActivity();
					parentActivity.setCurrteFragment(0);
					parentActivity.openSoftInput(touchUser.im_user_id, touchUser.nickname, "@"+touchUser.nickname);
				}
				break;
			case 2:
				Intent intent01 = new Intent(getActivity(), ChatActivity.class);
				intent01.putExtra("userId", touchUser.im_user_id);
			    startActivity(intent01);
				break;
			case 3:
				Intent intent02 = new Intent(getActivity(), ChatActivity.class);
				intent02.putExtra("userId", touchUser.im_user_id);
			    startActivity(intent02);
				break;
			case 4:
				addContact(touchUser.im_user_id);
				break;
			default:
				break;
			}
	}
}
