/*
 * Signs a user in by mobile and password or as a tourist, then logs into the Easemob chat service
 * before opening the main menu. onInit binds views and listeners, and onData pre-fills saved
 * credentials and the cached avatar. A tap on the login button validates the input and posts the
 * credentials. The server's user record then flows through loginSeviceOk, which stores it in
 * preferences and in the ACache entry "UserInfos_cache_file", then either asks for missing details
 * or calls loginEMChat. While a request is pending the login button is disabled; loginSeviceOk or
 * notLogin re-enables it on every reply path.
 */
package com.telvetra.app.qfund.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.widget.CircularImage;
import com.loopj.android.http.RequestParams;
import com.telvetra.app.afinalcache.ACache;
import com.telvetra.app.im.qchat.EMApplication;
import com.telvetra.app.im.qchat.EMHelper;
import com.telvetra.app.modle.get.UserInfo;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.project.application.ExitApplication;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.MenuActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.sharepreference.SharePreferenceUtil;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Static reference to the most recently initialised login screen; set in onInit and cleared in
	 * onDestroy.
	 */
	public static LoginActivity instance;
	private Button btn_login;
	private Button btn_regist;
	private Button find_pwd;
	private EditText username;
	private EditText password;
	/**
	 * Trimmed field values captured on each login tap; checkInput and loginHxConfigs read these
	 * rather than the text fields.
	 */
	private String loginName;
	private String loginPassword;
	/**
	 * Preferences file "loginpwd" holding the last entered username and password, used to pre-fill
	 * the form in onData.
	 */
	private SharePreferenceUtil loginSpUtil;
	private ImageButton clear_number;
	private ImageButton clear_pwd;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_login);
	}

	@Override
	protected void onDestroy() {
		// Only clears the static reference while it still points here, so destroying an older
		// instance does not drop a newer one.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onInit() {
		instance = this;

		loginAvatar = (CircularImage) findViewById(R.id.login_avatar);
		username = (EditText) findViewById(R.id.login_username);
		password = (EditText) findViewById(R.id.login_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		clear_number = (ImageButton) findViewById(R.id.clear_number);
		clear_pwd = (ImageButton) findViewById(R.id.clear_pwd);
		clear_number.setOnClickListener(this);
		clear_pwd.setOnClickListener(this);
		btn_login.setOnClickListener(this);

		btn_regist = (Button) findViewById(R.id.btn_registed);
		btn_regist.setOnClickListener(this);

		find_pwd = (Button) findViewById(R.id.find_pwd_btn);
		find_pwd.setOnClickListener(this);
		username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Looks up the avatar only when the field loses focus holding exactly 11
				// characters; 10 or 12 characters trigger nothing.
				if (!hasFocus && !TextUtils.isEmpty(username.getText().toString())&& username.getText().toString().length() == 11) {
					loadingUserInfos(username.getText().toString());
				}
			}
		});
		// Shows the clear button only while the field has text; the password watcher below does
		// the same for its own button.
		username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length() > 0){
					clear_number.setVisibility(View.VISIBLE);
				}else{
					clear_number.setVisibility(View.GONE);
				}
			}
		});
		
		password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length() > 0){
					clear_pwd.setVisibility(View.VISIBLE);
				}else{
					clear_pwd.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void onData() {
		loginSpUtil = new SharePreferenceUtil(this, "loginpwd");

		// Pre-fills only when both a username and a password were saved; the selection puts the
		// cursor after the restored name.
		if (!TextUtils.isEmpty(loginSpUtil.getUserName()) && !TextUtils.isEmpty(loginSpUtil.getPassword())) {
			username.setText(loginSpUtil.getUserName());
			username.setSelection(loginSpUtil.getUserName().length());
			password.setText(loginSpUtil.getPassword());
		}
		// Shows the avatar from the user record cached by the last successful login, if there is
		// one.
		mcache = ACache.get(this);
		UserInfo userinfo = (UserInfo) mcache.getAsObject("UserInfos_cache_file");

		if (userinfo != null) {
			if (userinfo.getHeadicon() != null) {
				Glide.with(this).load(userinfo.getHeadicon()).placeholder(R.drawable.icon_login_logo).dontAnimate().into(loginAvatar);
			}

		}
		
		// User type 0 signs the chat helper out; the logout callback ignores every outcome.
		if (mSpUtil.getUserType() == 0) {
			onLogout();
		}
	}

	private CircularImage loginAvatar;
	/**
	 * Fetches the chat profile for one id and shows its avatar. A non-zero errcode, an empty data
	 * array or a parse error leaves the current avatar unchanged; a parse error only prints a
	 * stack trace.
	 */
	private void loadingUserInfos(String im_user_id) {
		List<String> usernames = new ArrayList<String>();
		usernames.add(im_user_id);
		String requestApi = ParamsUtils.getHxResponseApi("app2/zhibo/get_friendinfo/", usernames);
		AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {

			@Override
			public void onCompleted(String request, String result) {
				try {
					if (!TextUtils.isEmpty(result)) {
						JSONObject resultAllata = new JSONObject(result.toString());
						int errcode = resultAllata.getInt("errcode");
						if (errcode == 0) {
							JSONArray getArray = resultAllata.getJSONArray("data");
							if (getArray.length() > 0) {
								JSONObject jsonObject = getArray.optJSONObject(0);
								showingUsersInfo(jsonObject.getString("fileurl"), jsonObject.getString("nickname"));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showingUsersInfo(String avatarUrl, String nickName){
		Glide.with(this).load(avatarUrl).placeholder(R.drawable.icon_login_logo).dontAnimate().into(loginAvatar);
	}

	private ACache mcache;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_number:
				username.setText("");
			break;
		case R.id.clear_pwd:
				password.setText("");
			break;
		case R.id.find_pwd_btn:
			startActivity(ForgetPwdActivity.class);
			break;
		case R.id.btn_registed:
			startActivity(RegistActivity.class);
			break;
		case R.id.btn_login:
			// Credentials are written to preferences before checkInput runs, so they are stored
			// even when validation then fails.
			loginName = username.getText().toString().trim();
			username.setSelection(loginName.length());
			loginPassword = password.getText().toString().trim();
			loginSpUtil.setUserName(loginName);
			loginSpUtil.setPassword(loginPassword);
			if (checkInput())
				userLogin(loginName, loginPassword);
			else
				return;
		}
	}

	private void onLogout() {
		EMHelper.getInstance().logout(true, new EMCallBack() {

			@Override
			public void onSuccess() {

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {

			}
		});

	}

	/**
	 * Runs after the server login: shows a progress dialog and logs into chat with the Hx
	 * username. Both callbacks switch to the UI thread because they touch the dialog and start or
	 * finish activities.
	 */
	private void loginEMChat(final UserInfo userInfos) {
		showSweetProgress("正在登录...",false);
		EMChatManager.getInstance().login(userInfos.getHxUsername(), "EM_PASSWORD_PLACEHOLDER", new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						EMHelper.getInstance().setCurrentUserName(userInfos.getHxUsername());
						EMHelper.getInstance().registerGroupAndContactListener();
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						// A failed nickname update is only logged and does not stop the login.
						boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(EMApplication.currentUserNick.trim());
						if (!updatenick) {
							Log.e("LoginActivity", "update current user nick fail");
						}
						EMHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
						EMHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(userInfos.getHeadicon());
						EMHelper.getInstance().getUserProfileManager().setCurrentUserNick(userInfos.getNickname());
						
						hidingSweetProgress();
						// With no menu open, a new one is started. Otherwise two broadcasts tell
						// the existing menu to refresh user info and counts. Either way this
						// screen then finishes.
						if(MenuActivity.instance == null)
								startActivity(MenuActivity.class);
								
						else{
							 
								Intent intent = new Intent(); 
			                    intent.setAction("update_user_info"); 
			                    sendBroadcast(intent); 
			                    
			                    Intent it = new Intent(); 
			                    it.setAction("update_count"); 
			                    sendBroadcast(it); 
								
						}
							
						finish();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {			
						// On chat failure the progress dialog closes and this screen stays open.
						hidingSweetProgress();
						
						ShowToast.showShort(mContext,"EM login err");
					}
				});

			}
		});
	}

	/**
	 * Posts mobile and password; the button stays disabled until loginSeviceOk or notLogin
	 * re-enables it. When offline, only a toast is shown and the button is never disabled.
	 */
	private void userLogin(String mobile, String password) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			btn_login.setEnabled(false);
			RequestParams sendMap = new RequestParams();
			sendMap.put("mobile", mobile);
			sendMap.put("password", password);
			AsyncHttpUtils.post("app2/login/user_login/", sendMap, new AsyncHttpUtils.LoadCompletedListener() {

				@Override
				public void onCompleted(String request, String result) {
					try {
						// A null result or a missing key throws and lands in the catch, which
						// shows a generic message and re-enables the button.
						JSONObject resultAllata = new JSONObject(result.toString());
						int errcode = resultAllata.getInt("errcode");
						String errdesc = resultAllata.getString("errdesc");
						
						System.out.println("errcode.." + errcode);

						// errcode 0 is success: the record is parsed with flag false and passed on
						// with isRegister true, so its confirm state gets checked.
						if (errcode == 0) {
							JSONObject allData = resultAllata.getJSONObject("data");
							UserInfo getInfo = UserInfo.fromJson(allData, false);
							loginSeviceOk(getInfo, true);

						} else
						{
							notLogin(errdesc);
						}
					} catch (Exception e) {
						e.printStackTrace();
						notLogin("登录获取信息有误,请稍后重试...");
					}
				}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	/**
	 * isRegister is true for mobile login and false for tourist login; tourists go straight to
	 * chat login without the confirm-state check.
	 */
	private void loginSeviceOk(UserInfo getInfo, boolean isRegister) {
		btn_login.setEnabled(true);
		if (getInfo != null) {
			System.out.println("checkType..." + getInfo.getCheck_type());
			// Stores the session in the shared preferences and caches the whole record under
			// "UserInfos_cache_file", the key read by onData and other screens.
			mSpUtil.setToken(getInfo.getToken());
			mSpUtil.setUserId(getInfo.getUserId());
			mSpUtil.setUserName(getInfo.getNickname());
			mSpUtil.setUserType(getInfo.getUserType());
			mSpUtil.setRichNum(getInfo.getUniqueId());
				mcache = ACache.get(this);
				mcache.put("UserInfos_cache_file", getInfo);
				if (isRegister) {
					System.out.println("type..." + getInfo.getConfirmState());
					// Confirm states 0 to 3 continue. For example, state 2 with an empty rich
					// number read back from mSpUtil opens OldAddIdActivity without chat login,
					// while a non-empty one goes to loginEMChat. State 4 shows the
					// complete-profile dialog instead.
					if (getInfo.getConfirmState() == 0 || getInfo.getConfirmState() == 1 || getInfo.getConfirmState() == 2
							|| getInfo.getConfirmState() == 3) {
						if (TextUtils.isEmpty(mSpUtil.getRichNum())) {
							startActivity(OldAddIdActivity.class);
						}else{
							loginEMChat(getInfo);
						}
					} else {
						goWanshanZiliao("请先完善个人资料");
					}
				} else {
					loginEMChat(getInfo);
				}
		
		}

	}

	/**
	 * Warning dialog: cancel just closes it, while confirm opens CustomerActivity and then closes
	 * it.
	 */
	private void goWanshanZiliao(String noticeMsg) {
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(noticeMsg).setCancelText("取消").setConfirmText("去完善").showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog mDialog) {

						mDialog.dismissWithAnimation();
					}
				}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog mDialog) {
						startActivity(CustomerActivity.class);
						mDialog.dismissWithAnimation();
					}
				}).show();

	}
	/**
	 * Requires a non-empty Hx username; only then does it start chat login and save the entered
	 * credentials, otherwise it shows an error toast.
	 */
	protected void loginHxConfigs(UserInfo userInfos) {
		if (TextUtils.isEmpty(userInfos.getHxUsername())) {
			ShowToast.showLong(this, "登录获取信息有误,请稍后重试...");
		} else {
			loginEMChat(userInfos);
			loginSpUtil.setUserName(loginName);
			loginSpUtil.setPassword(loginPassword);
		}
	}

	/**
	 * Shared failure path for both login flows: shows msg and re-enables the login button.
	 */
	public void notLogin(String msg) {
		ShowToast.showShort(this, msg);
		btn_login.setEnabled(true);
	}

	/**
	 * Checks the values captured in onClick, username first, so an empty username is the only
	 * thing reported even when the password is empty too.
	 */
	private boolean checkInput() {
		if (TextUtils.isEmpty(loginName)) {
			showToast(getString(R.string.login_username_empty));
			return false;
		} else if (TextUtils.isEmpty(loginPassword)) {
			showToast(getString(R.string.login_password_empty));
			return false;
		} else {

			return true;
		}

	}

	/**
	 * Tourist login: disables both the login button and the tapped view v. On errors, v is
	 * re-enabled here and the login button through notLogin. On success only loginSeviceOk
	 * re-enables the login button, leaving v disabled.
	 */
	public void loginAstourist(final View v) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			btn_login.setEnabled(false);
			v.setEnabled(false);
			String touristInfo = "app2/register/tourist_regist_user/";
			AsyncHttpUtils.get(touristInfo, new AsyncHttpUtils.LoadCompletedListener() {

				@Override
				public void onCompleted(String request, String result) {
					try {
						// Whitespace is stripped before parsing; a null result becomes an empty
						// string, which fails to parse and falls into the catch.
						String resultOk = replaceBlank(result);
						JSONObject resultAllata = new JSONObject(resultOk);
						int errcode = resultAllata.getInt("errcode");
						String errdesc = resultAllata.getString("errdesc");
						if (errcode == 0) {
							JSONObject allData = resultAllata.getJSONObject("data");
							// Parsed with flag true and passed on with isRegister false.
							UserInfo getInfo = UserInfo.fromJson(allData, true);
							loginSeviceOk(getInfo, false);
						} else
						{
							v.setEnabled(true);
							notLogin(errdesc);
						}
					} catch (Exception e) {
						e.printStackTrace();
						v.setEnabled(true);
						notLogin("登录获取信息有误,请稍后重试...");
					}
				}
			});
		} else {
			v.setEnabled(true);
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	// Removes all whitespace and line breaks from the response text
	private static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	long mExitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with no repeat finishes only this screen when more than 2000 ms have passed since
		// mExitTime; otherwise the whole app exits through ExitApplication. mExitTime starts at 0,
		// so the difference equals the current time in ms and a first press finishes the screen.
		// Other keys go to the superclass.
		boolean handle = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				finish();
			} else {
				ExitApplication.getInstance().exit(this);
			}
			handle = true;
		} else {
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
	}

	/**
	 * Opens OldAddIdActivity when mSpUtil holds no rich number.
	 */
	private void checkOldUser() {
		System.out.println("richnum..." + mSpUtil.getRichNum());
		if (TextUtils.isEmpty(mSpUtil.getRichNum())) {
			Intent intent = new Intent(this, OldAddIdActivity.class);
			startActivity(intent);
		}
	}

}
