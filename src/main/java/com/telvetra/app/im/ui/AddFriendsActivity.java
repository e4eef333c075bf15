/*
 * Lets the user search for people by nickname and send friend requests. A search, started from the
 * keyboard's search action or onSearch, sends the token and nickname to the server. On success the
 * parsed SearchFriends entries replace resultList and a new SearchFriendsAdapter is bound to the
 * list. Tapping a row opens UserHomePagerActivity for that entry. The adapter's add callback goes
 * through addContact, which rejects the current user and existing contacts before sending the
 * request on a worker thread.
 */
package com.telvetra.app.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.telvetra.app.im.qchat.EMHelper;
import com.telvetra.app.modle.get.SearchFriends;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.SearchFriendsAdapter;
import com.telvetra.app.qfund.ui.login.UserHomePagerActivity;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendsActivity extends BaseFragmentActivity implements TextView.OnEditorActionListener , AdapterView.OnItemClickListener ,SearchFriendsAdapter.AddFriendsListener{
	
	private EditText find_input;
	private ListView searchListView;
	/**
	 * Row positions from both click handlers index directly into this list, which the adapter also
	 * displays.
	 */
	private List<SearchFriends> resultList = new ArrayList<SearchFriends>();
	private SearchFriendsAdapter mAdapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_add_friends);
	}

	@Override
	protected void onInit() {
		find_input = (EditText) this.findViewById(R.id.find_friends_input);
		find_input.setOnEditorActionListener(this);
		searchListView = (ListView)findViewById(R.id.search_list_view);
		searchListView.setOnItemClickListener(this);
		searchListView.setOnItemClickListener(this);
	}
	
	@Override
	protected void onData() {
		
	}
	
	/**
	 * Applies the same empty-input check as the keyboard search action; text made only of spaces
	 * is not empty and is sent as it is.
	 */
	public void onSearch(View v){
		if (TextUtils.isEmpty(find_input.getText().toString())) {
			find_input.setError("内容不能为空");
		} else {
			searchingFriends(find_input.getText().toString());
		}
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean result = false;
		// Only the search action is consumed (returns true); other editor actions return false and
		// keep their default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			if (TextUtils.isEmpty(find_input.getText().toString())) {
				find_input.setError("内容不能为空");
			}else{
				searchingFriends(find_input.getText().toString());
			}
			result = true;
		}
		return result;
	}
	
	/***
	 * 搜索提交服务器
	 * @param nickName
	 */
	private void searchingFriends(String nickName){
		if(NetWorkUtils.isNetworkAvailable(this)){
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The request carries the stored token and the raw nickname text;
			// ParamsUtils.buildParams combines them with the path into the string passed to
			// AsyncHttpUtils.get.
			map.put("token",mSpUtil.getToken());
			map.put("nickname", nickName);
			
			String requestApi = ParamsUtils.buildParams("app2/register/get_hx_id/", map);
			AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {
				@Override
				public void onCompleted(String request, String result) {
					try {
						JSONObject resultJSON = new JSONObject(result);
						int errcode = resultJSON.getInt("errcode");
						String errdesc = resultJSON.getString("errdesc");
						if(errcode == 0){
							// Old results are cleared only when errcode is 0, so a server error
							// shows errdesc and leaves the previous results on screen.
							resultList.clear();
							JSONArray dataArray = resultJSON.getJSONArray("data");
							for(int i = 0 ; i < dataArray.length() ; i++){
								JSONObject dataObject = dataArray.optJSONObject(i);
								SearchFriends item = SearchFriends.fromJson(dataObject);
								// Entries for which SearchFriends.fromJson returns null are
								// dropped, so list positions count only parsed entries.
								if(item != null){
									resultList.add(item);
								}
							}
							showSearchResultView();
						}else{
						    showToast(errdesc);
						}	
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}else{
			ShowToast.showShort(this, (R.string.net_break));
		}
	}
	
	/**
	 * 显示搜索结果信息
	 */
	private void showSearchResultView(){
		if(mAdapter!=null){
			mAdapter = null;
		}
		// Every successful search binds a fresh adapter to the same resultList instead of
		// notifying the old one.
		mAdapter = new SearchFriendsAdapter(this, resultList, this);
		searchListView.setAdapter(mAdapter);
	}
	
	/**
	 * add contact 申请添加好友
	 * @param toAddUsername
	 */
	public void addContact(final String toAddUsername){
		
		// Guard order is self first, then existing contacts, so a request is sent only for a name
		// that is neither.
		if(EMChatManager.getInstance().getCurrentUser().equals(toAddUsername)){
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("不能添加自己")
				.setConfirmText("确定")
				.showCancelButton(false)
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				
				@Override
				public void onClick(SweetAlertDialog mDialog) {
					mDialog.dismissWithAnimation();
				}
			}).show();
			
			return;
		}
		if(EMHelper.getInstance().getContactList().containsKey(toAddUsername)){
    	    //提示已在好友列表中(在黑名单列表里)，无需添加
    	    if(EMContactManager.getInstance().getBlackListUsernames().contains(toAddUsername)){
    	        new EaseAlertDialog(this, "黑名单财友，无需添加").show();
    	        return;
    	    }
    	    //提示已经在联系人列表中,无需添加
    		new EaseAlertDialog(this, com.easemob.easeui.R.string.This_user_is_already_your_friend).show();
    		return;
    	}
		// addContact runs on a worker thread, and the success toast returns via runOnUiThread. A
		// failure shows a toast as well.
		new Thread(new Runnable() {
			public void run() {
				try {
					//demo写死了个reason，实际应该让用户手动填入
					EMContactManager.getInstance().addContact(toAddUsername, "加个财友呗");
					runOnUiThread(new Runnable() {
						public void run() {
							ShowToast.showShort(mContext, "财友申请已发送成功");
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							ShowToast.showShort(mContext, "财友申请发送失败");
						}
					});
				}
			}
		}).start();
	}


	public void onBack(View v){
		this.finish(); 
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent = new Intent();
		// Assumes the adapter shows resultList in order, so position maps straight to the tapped
		// entry's im_user_id, which is passed on as user_hx_id.
		intent.putExtra("user_hx_id", resultList.get(position).im_user_id);
		intent.setClass(this, UserHomePagerActivity.class);
		startActivity(intent);
		
	}

	@Override
	public void onAddThisFriend(final int position) {
		// Position comes from the adapter's add callback and is looked up in resultList the same
		// way as a row tap.
		addContact(resultList.get(position).im_user_id);
	}

}
