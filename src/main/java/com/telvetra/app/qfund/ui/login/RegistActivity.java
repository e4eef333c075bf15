/*
 * Registers a new account by phone number. Tapping the code button requests a verification code
 * from the server and starts a 60-second countdown on that button. Tapping register copies the
 * fields into the str* snapshots, validates them in checkInput, then posts them. The code the
 * server returned is kept in confirm_code and compared with the typed one, so a code must be
 * requested before registering can pass. On success the returned token, user id and idhao are
 * saved through mSpUtil and the login screen opens.
 */
package com.telvetra.app.qfund.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.supermarket.BackGoodsRulesActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 注册
 */
public class RegistActivity extends BaseFragmentActivity implements
		OnClickListener, OnCheckedChangeListener {
	/**
	 * Stays empty until the send-code response arrives. Being an empty string rather than null
	 * lets equals in checkInput run safely, and any non-empty typed code fails until then.
	 */
	private String confirm_code = "";
	private EditText phone_number, check_code, password, repassword,rich_num;
	private CheckBox checkbox;
	private TextView look_protocal, get_check_code;
	private Button btn_register;
	/**
	 * Trimmed copies of the field text, refreshed on each click before they are validated or sent.
	 */
	private String strPhone_number, strCheckcode, strPassword, strRePassword,strRichNum;
	protected boolean isShowpwd = true;
	/**
	 * Picks the branch in checkInput. It is only ever 1 here, so the phone branch runs and the
	 * email branch (2) is not reached from this class.
	 */
	private int type = 1;
	/**
	 * Kept in step with the checkbox by onCheckedChanged.
	 */
	private boolean isAgree = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_register);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so onTick and onFinish cannot touch the button after the activity is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onInit() {
		phone_number = (EditText) findViewById(R.id.phone_number);
		check_code = (EditText) findViewById(R.id.check_code_input);
		password = (EditText) findViewById(R.id.password_input);
		repassword = (EditText) findViewById(R.id.confirm_input);
		checkbox = (CheckBox) findViewById(R.id.agrre_deal);
		look_protocal = (TextView) findViewById(R.id.look_protocal);
		look_protocal.setOnClickListener(this);
		btn_register = (Button) findViewById(R.id.btn_register_now);
		btn_register.setOnClickListener(this);
		get_check_code = (TextView) findViewById(R.id.get_check_code);
		get_check_code.setOnClickListener(this);
		rich_num = (EditText) findViewById(R.id.rich_num);
		checkbox.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_check_code: // 获取验证码
			// Read here as well because getCheckcode sends strPhone_number. Only emptiness is
			// checked before sending, not the format.
			strPhone_number = phone_number.getText().toString().trim();
			if (TextUtils.isEmpty(strPhone_number)) {
				phone_number.setError(getString(R.string.phone_empty));
			} else {
				getCheckcode();
			}
			break;
		case R.id.btn_register_now:
			strPhone_number = phone_number.getText().toString().trim();
			strPassword = password.getText().toString().trim();
			strRePassword = repassword.getText().toString().trim();
			strCheckcode = check_code.getText().toString().trim();
			strRichNum = rich_num.getText().toString().trim();
			// checkInput reads the str* fields, so all five must be read just above it.
			if (checkInput(type)) {
				registerAccount();
			}
			break;
		case R.id.look_protocal:
			Intent intent = new Intent();
			intent.setClass(this, BackGoodsRulesActivity.class);
			intent.putExtra("url",
					"http://" + System.getProperty("qfund.host", "203.0.113.10") + "/app_project/index.php/app2/common/guanyuwomen_app_web/clause");
			intent.putExtra("title", "注册协议");
			startActivity(intent);
			break;
		}
	}

	
	
	/************************************ 注册 **************************************************/
	public void registerAccount() {
		if (NetWorkUtils.isNetworkAvailable(RegistActivity.this)) {
			// Shown only when a request is actually sent. The callback hides it first, so it
			// closes on success, on server errors and on bad JSON.
			showSweetProgress("正在注册...", false);
			RequestParams register = new RequestParams();
			register.put("mobile", strPhone_number);
			register.put("password", strPassword);
			register.put("idhao",strRichNum);
			register.put("roundstr", strCheckcode);
			 System.out.println("richnum..."+strRichNum);
			// Sends mobile, password, idhao (the rich number) and roundstr (the typed code).
			AsyncHttpUtils.post("app2/register/regist_user/", register,
					new AsyncHttpUtils.LoadCompletedListener() {

						@Override
						public void onCompleted(String request, String result) {
							hidingSweetProgress();
							JSONObject resultJson;
							try {
								resultJson = new JSONObject(result);
								int errcode = resultJson
										.getInt("errcode");
								String errdesc = resultJson
										.getString("errdesc");
								// errcode 0 is success. Any other code shows the server's errdesc
								// as a toast.
								if (errcode == 0) {
									JSONObject dataJson = resultJson
											.getJSONObject("data");
									mSpUtil.setToken(dataJson
											.getString("token"));
									mSpUtil.setUserId(dataJson
											.getString("user_id"));
									mSpUtil.setRichNum(dataJson
											.getString("idhao"));
									// User type 0 makes SkipActivity send the next startup
									// straight to login.
									mSpUtil.setUserType(0);
									startActivity(LoginActivity.class);
									finish();
								} else {
									ShowToast.showShort(mContext, errdesc);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ShowToast.showShort(mContext, "注册失败，请稍后重试");
							}
						}
					});
		} else {
			ShowToast.showShort(this, R.string.net_break);
			return;
		}
	}

	/**
	 * @desc 获取验证码
	 */
	public void getCheckcode() {
		if (NetWorkUtils.isNetworkAvailable(RegistActivity.this)) {
			// The countdown starts before the request goes out. If the response cannot be parsed,
			// the catch below stops it and re-enables the button.
			timer.start();
			HashMap<String, Object> register = new HashMap<String, Object>();
			register.put("mobile", strPhone_number);
			String requestUrl = ParamsUtils.buildParams(
					"app2/register/send_roundstr/", register);
			AsyncHttpUtils.get(requestUrl,
					new AsyncHttpUtils.LoadCompletedListener() {
						@Override
						public void onCompleted(String request, String result) {
							JSONObject resultJson;
							try {
								resultJson = new JSONObject(result);
								// The response's "data" string becomes the code that checkInput
								// expects. A response without it goes to the catch.
								confirm_code = resultJson
										.getString("data");
							} catch (JSONException e) {
								e.printStackTrace();
								timer.cancel();
								get_check_code.setEnabled(true);
								get_check_code.setText("重新获取");
								ShowToast.showShort(mContext, "验证码获取失败，请重试");
							}
						}
					});
		} else {
			ShowToast.showShort(this, R.string.net_break);
			return ;
		}
	}

	/**
	 * 60000 ms total with 1000 ms ticks. The label uses integer seconds, so 30500 ms left shows
	 * "30秒后重发".
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		public void onTick(long millisUntilFinished) {
			get_check_code.setEnabled(false);
			get_check_code.setText(millisUntilFinished / 1000 + "秒后重发");
		}

		public void onFinish() {
			get_check_code.setEnabled(true);
			get_check_code.setText("重新获取");
		}
	};

	// 验证账号注册信息
	private boolean checkInput(int type) {
		// Checks run in order and the first failure sets its error and returns false, so only one
		// message shows at a time.
		switch (type) {
		case 1: // 注册手机号
			if (TextUtils.isEmpty(strPhone_number)) {
				phone_number.setError(getString(R.string.phone_empty));
				return false;
			} else if (!AppUtils.checkPhone(strPhone_number)) {
				phone_number.setError("手机号输入不正确");
				return false;
			} else if (TextUtils.isEmpty(strCheckcode)) {
				check_code.setError(getString(R.string.checkcode_empty));
				return false;
			} else if (!confirm_code.equals(strCheckcode)) {
				check_code.setError(getString(R.string.checkcode_wrong));
				return false;
			} else if (!isAgree) {
				showToast("请先同意示例平台的注册协议");
				return false;
			}else if(!AppUtils.checkRichNum(strRichNum)){
				rich_num.setError("财迷号格式不正确");
				return false;
			}
			break;
		case 2: // 注册邮箱
			if (TextUtils.isEmpty(strPhone_number)) {
				phone_number.setError("邮箱不能为空");
				return false;
			} else if (!AppUtils.checkEmail(strPhone_number)) {
				phone_number.setError("邮箱输入不正确");
				return false;
			}
			break;
		default:
			break;
		}

		// Password checks apply after either branch. Any other type value skips straight to them.
		if (TextUtils.isEmpty(strPassword)) {
			password.setError(getString(R.string.login_password_empty));
			return false;
		} else if (strPassword.trim().length() < 6) {
			password.setError(getString(R.string.password_length_alert));
			return false;
		} else if (TextUtils.isEmpty(strRePassword)) {
			repassword.setError(getString(R.string.register_repassword_empty));
			return false;
		} else if (!checkbox.isChecked()) {
			ShowToast.showShort(this, R.string.agree_protocol);
			return false;
		} else if (!strPassword.equals(strRePassword)) {
			repassword.setError(getString(R.string.password_different));
			return false;
		}

		return true;
	}

	/**
	 * Closes the screen without registering.
	 */
	public void onBack(View v) {
		this.finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		isAgree = isChecked;
	}
	
	/**
	 * @function 财迷号的验证
	 * @param richNum 财迷号
	 * @return  验证通过为true
	 */
	private boolean checkRichNum(String richNum){
		if(TextUtils.isEmpty(rich_num.getText().toString())){
			showToast("财迷号不能为空！");
			return false;
		}
		if(rich_num.getText().toString().trim().length()<5||rich_num.getText().toString().trim().length()>20){
			showToast("财迷号必须为5-20位");
		}else{
			return true;
		}
		return false;
	}

}
