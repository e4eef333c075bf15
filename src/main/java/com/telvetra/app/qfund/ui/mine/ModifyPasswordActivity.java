/*
 * Lets a signed-in user change their password. The old password is checked against the one kept in
 * the local "loginpwd" preferences, and the new one is validated. Only then are both posted to the
 * server with the session token. The save button is disabled once input passes, and it is
 * re-enabled on every path that does not close the screen, so a second tap cannot send another
 * request while one is pending. When the response check passes, the new password replaces the
 * stored one and the screen closes.
 */
package com.telvetra.app.qfund.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.sharepreference.SharePreferenceUtil;


import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 修改密码
 * 
 */
public class ModifyPasswordActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Holds the password saved at login. checkInput compares against it, and ModifyPwdOk
	 * overwrites it, so later checks compare against the new value.
	 */
	public SharePreferenceUtil loginSpUtil;

	private EditText old_pwd;
	private EditText new_pwd;
	private EditText new_pwd_again;
	private Button save;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_modify_password);
	}

	@Override
	protected void onInit() {
		loginSpUtil = new SharePreferenceUtil(this, "loginpwd");

		old_pwd = (EditText) findViewById(R.id.old_psd);
		new_pwd = (EditText) findViewById(R.id.new_psd);
		new_pwd_again = (EditText) findViewById(R.id.new_pwd_again);
		save = (Button) findViewById(R.id.save_psd);
		save.setOnClickListener(this);
	}

	@Override
	protected void onData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_psd:
			if (checkInput()) {
				savingPwd();
			}
			break;

		default:
			break;
		}
	}

	// 检查密码要求
	private boolean checkInput() {
		// Checks run in order and stop at the first failure, each with its own toast. A wrong old
		// password clears that field, and a mismatched confirmation clears the confirmation field.
		boolean isClick = false;
		if ("".equals(old_pwd.getText().toString().trim())) {
			showToast("原密码不能为空！");
		} else if (!loginSpUtil.getPassword().equals(old_pwd.getText().toString().trim())) {
			old_pwd.setText("");
			showToast("原密码不正确！");
		} else if ("".equals(new_pwd.getText().toString().trim())) {
			showToast("新密码不能为空");
		} else if (new_pwd.getText().toString().trim().length() < 6) {
			showToast("密码必须大于6位");
		} else if ("".equals(new_pwd_again.getText().toString().trim())) {
			showToast("请确认密码");
		} else if (!TextUtils.equals(new_pwd_again.getText().toString().trim(), new_pwd.getText().toString().trim())) {
			new_pwd_again.setText("");
			showToast("两次密码不相同！");
		} else {
			isClick = true;
			// Disabled before the request is sent; savingPwd and its callbacks re-enable it unless
			// the change succeeds.
			save.setEnabled(false);
		}
		return isClick;
	}

	private void savingPwd() {
		// 检测网络状态
		if (NetWorkUtils.isNetworkAvailable(this)) {
			// 添加参数
			RequestParams params = new RequestParams();
			params.put("token", mSpUtil.getToken());
			params.put("oldpassword", old_pwd.getText().toString().trim());
			params.put("newpassword", new_pwd.getText().toString().trim());

			// 发送请求
			AsyncHttpUtils.post("app2/register/modify_password/", params, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
					// Success depends on this helper's verdict over the raw body, not on the HTTP
					// status; when it returns false the button is released so the user can retry.
					if (ResponseUtils.isOperationErr(mContext, rawJsonResponse)) {
						ModifyPwdOk();
					} else {
						save.setEnabled(true);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						String rawJsonData, JSONObject response) {
					save.setEnabled(true);
				}

				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					// Returning null means the typed response argument is always null, so the
					// callbacks work from the raw JSON string.
					return null;
				}
			});

		} else {
			ShowToast.showShort(this, R.string.net_break);
			save.setEnabled(true);
		}
	}

	/**
	 * 修改密码成功
	 */
	protected void ModifyPwdOk() {
		// Stores the trimmed new password read back from the field, which is the same value that
		// was sent.
		loginSpUtil.setPassword(new_pwd.getText().toString().trim());
		showToast("密码修改成功");
		finish();
	}

	public void finish(View view) {
		finish();
	}
}
