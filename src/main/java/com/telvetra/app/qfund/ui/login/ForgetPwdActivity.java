/*
 * Resets a forgotten password by phone. A code request starts a 60-second countdown and stores the
 * response's "data" field in confirm_code. checkInput compares the typed code against it and
 * checks the password rules before registerAccount posts the reset. Field values are read into the
 * str* fields in onClick, and the network methods rely on them being filled there first.
 */
package com.telvetra.app.qfund.ui.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private EditText phone_number;
	private EditText check_code;
	private EditText password;
	private EditText repassword;

	private Button btn_register;
	private TextView get_check_code;

	private String strPhone_number;
	private String strCheckcode;
	private String strPassword;
	private String strRePassword;
	/**
	 * Starts empty, so before any code arrives a non-empty typed code never matches and validation
	 * fails.
	 */
	private String confirm_code = "";
	private boolean isShowpwd = true;
	/**
	 * 1 selects phone checks and 2 email checks in checkInput; only 1 is assigned here.
	 */
	private int type = 1;
	
	/**
	 * Counts down 60 s in 1 s steps, keeping the resend button disabled and showing the seconds
	 * left, e.g. 45 at 45000 ms. onFinish re-enables it.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000){
		@Override
		public void onTick(long millisUntilFinished) {
			get_check_code.setEnabled(false);
			get_check_code.setText(millisUntilFinished / 1000+"秒后重发");
		}

		@Override
		public void onFinish() {
			get_check_code.setEnabled(true);
			get_check_code.setText("重新获取");
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_forget_pwd);
	}

	@Override
	protected void onInit() {
		phone_number = (EditText) findViewById(R.id.phone_number);
		check_code = (EditText) findViewById(R.id.check_code_input);
		password = (EditText) findViewById(R.id.password_input);
		repassword = (EditText) findViewById(R.id.confirm_input);
		btn_register = (Button) findViewById(R.id.btn_register_now);
		btn_register.setOnClickListener(this);
		get_check_code = (TextView) findViewById(R.id.get_check_code);
		get_check_code.setOnClickListener(this);
	}

	@Override
	protected void onData() {
	}

	@Override
	protected void onDestroy() {
		// Cancelled so ticks don't update views after the activity is gone.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_check_code:
			// Stored in the field because getCheckcode reads strPhone_number, not the view.
			strPhone_number = phone_number.getText().toString().trim();
			if (TextUtils.isEmpty(strPhone_number)) {
				phone_number.setError(getString(R.string.phone_empty));
				return;
			}
			getCheckcode();
			break;
		case R.id.btn_register_now:
			strPhone_number = phone_number.getText().toString().trim();
			strPassword = password.getText().toString().trim();
			strRePassword = repassword.getText().toString().trim();
			strCheckcode = check_code.getText().toString().trim();

			if (checkInput(type)) {
				registerAccount();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 重置密码
	 */
	public void registerAccount() {
		if (!NetWorkUtils.isNetworkAvailable(this)) {
			ShowToast.showShort(this, R.string.net_break);
			return;
		}
		// Non-cancelable progress; the callback hides it before parsing so it closes on every
		// outcome.
		showSweetProgress("正在保存...", false);
		
		RequestParams register = new RequestParams();
		register.put("mobile", strPhone_number);
		register.put("newpassword", strPassword);
		register.put("roundstr", strCheckcode);
		
		AsyncHttpUtils.post("app2/register/reset_password/", register, new AsyncHttpUtils.LoadCompletedListener() {
			@Override
			public void onCompleted(String request, String result) {
				hidingSweetProgress();
				try {
					JSONObject resultJson = new JSONObject(result);
					int errcode = resultJson.getInt("errcode");
					String errdesc = resultJson.getString("errdesc");
					if(errcode == 0){
						// The toast uses mContext, so the server message still shows after the
						// activity finishes.
						ForgetPwdActivity.this.finish();
						ShowToast.showShort(mContext, errdesc);
					}else{
						ShowToast.showShort(mContext, errdesc);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	public void getCheckcode() {
		if (!NetWorkUtils.isNetworkAvailable(this)) {
			ShowToast.showShort(this, R.string.net_break);
			return;
		}
		// Started before the request, so the button is disabled at once; a failed parse below
		// undoes this.
		timer.start();
		
		HashMap<String,Object> register = new HashMap<>();
		register.put("mobile", strPhone_number);
		
		String requestUrl = ParamsUtils.buildParams("app2/register/send_roundstr/", register);
		AsyncHttpUtils.get(requestUrl, new AsyncHttpUtils.LoadCompletedListener() {
			@Override
			public void onCompleted(String request, String result) {
				try {
					JSONObject resultJson = new JSONObject(result);
					// Throws if "data" is missing, which cancels the timer and re-enables the
					// resend button.
					confirm_code = resultJson.getString("data");
				} catch (JSONException e) {
					e.printStackTrace();
					timer.cancel();
					get_check_code.setEnabled(true);
					get_check_code.setText("重新获取");
					ShowToast.showShort(mContext, "验证码获取失败，请重试");
				}
			}
		});
	}

	/**
	 * The branch for type checks the identity, either phone and code or email; password rules then
	 * apply to both. The password must be non-empty and 6 to 20 characters, and the confirmation
	 * non-empty and equal. For example, "abc12" fails on length. Only the first failing rule gets
	 * an error.
	 */
	private boolean checkInput(int type) {
		boolean check = false;
		
		switch (type) {
		case 1:
			if (TextUtils.isEmpty(strPhone_number)) {
				phone_number.setError(getString(R.string.phone_empty));
				return check;
			} else if (!AppUtils.checkPhone(strPhone_number)) {
				phone_number.setError("手机号输入不正确");
				return check;
			} else if (TextUtils.isEmpty(strCheckcode)) {
				check_code.setError(getString(R.string.checkcode_empty));
				return check;
			} else if (!confirm_code.equals(strCheckcode)) {
				check_code.setError(getString(R.string.checkcode_wrong));
				return check;
			}
			break;
		case 2:
			if (TextUtils.isEmpty(strPhone_number)) {
				phone_number.setError("邮箱不能为空");
				return check;
			} else if (!AppUtils.checkEmail(strPhone_number)) {
				phone_number.setError("邮箱输入不正确");
				return check;
			}
			break;
		}
		if (TextUtils.isEmpty(strPassword)) {
			password.setError(getString(R.string.login_password_empty));
		} else if(strPassword.trim().length()<6 || strPassword.trim().length()>20){
			password.setError(getString(R.string.password_length_alert));
		}else if (TextUtils.isEmpty(strRePassword)) {
			repassword.setError(getString(R.string.register_repassword_empty));
		} else if (!strPassword.equals(strRePassword)) {
			repassword.setError(getString(R.string.password_different));
		} else {

			check = true;
		}
		return check;
	}
	/**
	 * Close handler taking a View, matching the click-handler signature.
	 */
	public void onBack(View v){
		this.finish();
	}
}
