/*
 * Shows the signed-in user's blacklist and lets a long press remove someone from it. onData reads
 * the blacklisted usernames from EMContactManager and asks the server for each user's nickname and
 * avatar. It builds EaseUser rows in mList before binding HxUserAdapter. A confirmed long press
 * removes the user on a worker thread, and only after that call succeeds is the matching row
 * dropped from mList on the UI thread.
 */
package com.telvetra.app.im.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMContactManager;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.HxUserAdapter;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黑名单列表
 */
public class BlackListActivity extends BaseFragmentActivity  implements AdapterView.OnItemLongClickListener{
	private ListView mListview;
	private List<EaseUser> mList = new ArrayList<EaseUser>();
	private HxUserAdapter mAdapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_black_lists);
	}

	@Override
	protected void onInit() {
		mListview = (ListView) findViewById(R.id.blacklistView);
	}
	
	@Override
	protected void onData() {
		List<String> usernames = EMContactManager.getInstance().getBlackListUsernames();
		// A null or empty blacklist sends no request, so no adapter is set and the list shows no
		// rows.
		if(usernames != null && usernames.size() > 0){
			getUserInfosFromLocalServers(usernames);
		}
	}
	
	
	/**
	 * 通过获取到的用户环信ID 到服务器获取详细
	 * @param usernames
	 */
	private void getUserInfosFromLocalServers(List<String> usernames){
		if(NetWorkUtils.isNetworkAvailable(this)){
			String requestApi = ParamsUtils.getHxResponseApi("app2/zhibo/get_friendinfo/" ,usernames);
			AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {
				@Override
				public void onCompleted(String request, String result) {
					try {
						// An empty response is ignored with no toast.
						if(!TextUtils.isEmpty(result) ){
							JSONObject resultAllata = new JSONObject(result.toString());
							int errcode = resultAllata.getInt("errcode");
							String errdesc = resultAllata.getString("errdesc");
							if(errcode == 0){
								JSONArray getArray = resultAllata.getJSONArray("data");
								for(int i = 0 ; i < getArray.length() ; i++ ){
									JSONObject jsonObject = getArray.optJSONObject(i);
									// getString throws if im_user_id, nickname or fileurl is
									// missing, which ends the loop. Users added before that stay
									// in mList, but the list is not shown because
									// showBlackListView is called only after the loop.
									EaseUser user = new EaseUser(jsonObject.getString("im_user_id"));
									user.setNick(jsonObject.getString("nickname"));
									user.setAvatar(jsonObject.getString("fileurl"));

									//设置首字母
									EaseCommonUtils.setUserInitialLetter(user);
									mList.add(user);
								}
								// A success with an empty data array binds nothing.
								if(mList.size() >  0){
									showBlackListView(); //显示数据
								}
							}else{
								showToast(errdesc);
							}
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
	 * 显示黑名单里的详细信息
	 */
	private void showBlackListView(){
		mAdapter = new HxUserAdapter(this, mList);
		mListview.setAdapter(mAdapter);
		// The long-press listener is attached only once rows exist, so no removal prompt can open
		// before data arrives.
		mListview.setOnItemLongClickListener(this);
	}

	public void onBack(View v){
		this.finish(); 
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			final int position, long arg3) {
		final String username = mList.get(position).getUsername();
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
			.setTitleText("是否要将其移出黑名单？")
			.setCancelText("取消")
			.setConfirmText("确定")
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
					// The username was captured when the long press happened, and the removal
					// looks the entry up by that username when it runs.
					deleteFromBlackList(username);
					mDialog.dismissWithAnimation();
				}
			}).show();
		
		// Returning false leaves the long press unconsumed, so the list's default long-press
		// handling can still run after the dialog opens.
		return false;
	}
	
	/**
	 * 同步环信服务器移出黑名单
	 * @param toAddUsername
	 */
	private void deleteFromBlackList(final String toAddUsername){
		new Thread(new Runnable() {
			public void run() {
				try {
					// Runs off the UI thread; mList and the adapter are touched only inside
					// runOnUiThread afterwards.
					EMContactManager.getInstance().deleteUserFromBlackList(toAddUsername);
					runOnUiThread(new Runnable() {
						public void run() {
							// Removes the first row whose username matches; if none matches, the
							// list stays as it is and only the refresh happens.
							for (int i = 0; i < mList.size(); i++) {
								if (toAddUsername.equals(mList.get(i).getUsername())) {
									mList.remove(i);
									break;
								}
							}
							mAdapter.notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					// A failed removal keeps the row in the list and only shows a toast.
					runOnUiThread(new Runnable() {
						public void run() {
							showToast("移出黑名单失败");
						}
					});
				}
			}
		}).start();
	}
}
