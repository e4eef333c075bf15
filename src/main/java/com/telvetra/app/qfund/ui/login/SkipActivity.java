/*
 * Splash screen that fades in an image and then picks the next screen. onData starts a background
 * load of storage settings, then routes the user. It goes to login when there is no network, when
 * user type is 0, when there is no token, when the cached user info is missing or has no unique
 * id, or when the chat session is not logged in. A cached confirm state outside 0–3 opens the
 * customer screen, and anything else opens the main menu. Every route is a one-second delayed post
 * on mHandler, which onDestroy clears.
 */
package com.telvetra.app.qfund.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.easemob.EMValueCallBack;
import com.telvetra.app.afinalcache.ACache;
import com.telvetra.app.im.qchat.EMHelper;
import com.telvetra.app.modle.get.UserInfo;
import com.telvetra.app.modle.get.UserOssInfo;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.MenuActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.fragments.TabMine;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 启动页
 */
public class SkipActivity extends BaseFragmentActivity {
	private ImageView skipLayout;
	private UserInfo userinfo = null;
	private ACache mcache;
	private final Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_skipping);
	}

	@Override
	protected void onInit() {
		skipLayout = (ImageView) findViewById(R.id.skip_layout);
		skipLayout.setImageResource(R.drawable.skipping);
		// Fades from half to full opacity over 1000 ms. setFillAfter keeps it at full opacity
		// afterwards.
		AlphaAnimation differentAnim=new AlphaAnimation(0.5f, 1.0f);
		differentAnim.setFillAfter(true);
		differentAnim.setDuration(1000);
		skipLayout.startAnimation(differentAnim);
	}

	@Override
	protected void onData() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			 // Not waited on: the routing below does not depend on its result, which arrives
			 // asynchronously.
			 loadOss(this, mSpUtil.getToken());
			// Type 0, which registration sets, goes to login without reading the cache.
			if (mSpUtil.getUserType() == 0) {
				startLoginAcitivity();
			} else {
				mcache = ACache.get(SkipActivity.this);
				// Returns null when nothing is cached, and that case ends in the final else
				// (login).
				userinfo = (UserInfo) mcache
				.getAsObject("UserInfos_cache_file");
				if(TextUtils.isEmpty(mSpUtil.getToken())){
					startLoginAcitivity();
				}else if (userinfo != null && (userinfo.getConfirmState() < 0 || userinfo.getConfirmState() > 3)){
					startCustomerAcitivity();
				}else if (userinfo != null && checkInfomations(userinfo)){
					// Valid user info alone is not enough: the main menu also needs a logged-in
					// chat session.
					if(EMHelper.getInstance().isLoggedIn()){
						startMenuAcitivity();
					}else{
						startLoginAcitivity();
					}
				}else{
					startLoginAcitivity();
				}
			}
		} else {
			ShowToast.showShort(this, R.string.net_break);
			startLoginAcitivity();
		}
	}

	

	
	
	/**
	 * @function  检测用户信息 ， 参数UserInfo不为空且含有唯一标识为true，否则为false
	 * @param userinfo
	 * @return
	 */
	private boolean checkInfomations(UserInfo userinfo){
		if(userinfo == null){
			return false;
		}
		// Rejects a null unique id as well as an empty string.
		if(userinfo.getUniqueId() == null || TextUtils.isEmpty(userinfo.getUniqueId())){
			return false;
		}
		return true;
	}
	
	
	/**
	 * @desc 检查是否登录
	 */
	private  void checkingUserLoginInfos(){
		if(NetWorkUtils.isNetworkAvailable(this)){
			HashMap<String, Object>getMap = new HashMap<String, Object>();
			getMap.put("token", mSpUtil.getToken());
			String requestUrl = ParamsUtils.buildParams("app2/my/my_userinfo/", getMap);
			AsyncHttpUtils.get(requestUrl, new AsyncHttpUtils.LoadCompletedListener() {
				
				@Override
				public void onCompleted(String request, String result) {
				}
			});
		}else{
			ShowToast.showShort(this, R.string.net_break);
			return;
		}
	}
	
	
	/**
	 * @function 获取oss信息, cached as "UserInfos_cache_oss"; TabMine reloads it on "update_user_info"
	 */
	public static void loadOss(final Context context, String token) {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", token);
			String requestUrl = ParamsUtils.buildParams("app2/my/get_oss_id/",
					params);
			// 提交
			AsyncHttpUtils.get(requestUrl,
					new AsyncHttpUtils.LoadCompletedListener() {

						@Override
						public void onCompleted(String request, String result) {
							try {
								JSONObject resultAllata = new JSONObject(result.toString());
								int errcode = resultAllata.getInt("errcode");
								String errdesc = resultAllata.getString("errdesc");
								if (errcode == 0) {
									UserOssInfo userossinfo = new UserOssInfo();
									JSONObject object = resultAllata.getJSONObject("data");
									userossinfo.setOssId(object.getString("oss_id"));
									userossinfo.setOssKeySecret(object.getString("oss_key"));
									userossinfo.setOssId(object.getString("oss_id"));
									userossinfo.setBucket(object.getString("bucket"));
									userossinfo.setOssUrl(object.getString("yumin"));
									ACache.get(context).put("UserInfos_cache_oss", userossinfo);
									context.sendBroadcast(new Intent(TabMine.BroadAction));
								} else {
									System.out.println("errdesc.."+errdesc);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					});

		}
	}

	
	/**
	 * Registers the contact listener and fetches contacts. Success or error both lead to the main
	 * menu, and runOnUiThread moves to the UI thread before scheduling it.
	 */
	private void refreshHxConfigs() {
		// 注册联系人变动的监听
		EMHelper.getInstance().registerGroupAndContactListener();
		// 从服务区中获取联系人
		EMHelper.getInstance().asyncFetchContactsFromServer(
				new EMValueCallBack<List<String>>() {

					@Override
					public void onSuccess(
							List<String> arg0) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								startMenuAcitivity();
								
							}
						});
					}

					@Override
					public void onError(int arg0, String arg1) {
						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								startMenuAcitivity();
								
							}
						});
					}

				});
	}
	
	/**
	 * @desc 启动登录页
	 */
	public void startLoginAcitivity() {
		// The 1000 ms delay equals the fade length. finish removes the splash so Back does not
		// return to it.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				startActivity(LoginActivity.class);
				SkipActivity.this.finish();
			}
		}, 1000);
	}
	
	/**
	 * @function 进入客服界面
	 */
	public void startCustomerAcitivity(){
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				startActivity(CustomerActivity.class);
				SkipActivity.this.finish();
			}
		}, 1000);
	}

	
	/**
	 * @function 启动主界面
	 */
	public void startMenuAcitivity(){
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				startActivity(MenuActivity.class);
				SkipActivity.this.finish();
			}
		}, 1000);
	}
	
	@Override
	protected void onDestroy() {
		// A null token removes every pending runnable, so a queued navigation cannot start after
		// destroy.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
