/*
 * Binds a rich number to the logged-in account. onInit loads the user record cached under
 * "UserInfos_cache_file". Tapping OK validates the number format and the agreement checkbox, then
 * sends the number and the cached token to check_userid. On errcode 0 the returned idhao is
 * written into the record, the cache is rewritten and the screen closes; otherwise the server's
 * errdesc is shown. The protocol link opens the registration terms in BackGoodsRulesActivity.
 */
package com.telvetra.app.qfund.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.telvetra.app.afinalcache.ACache;
import com.telvetra.app.modle.get.UserInfo;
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

public class OldAddIdActivity extends BaseFragmentActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

	private EditText richNum;
	private CheckBox agreeCbox;
	private Button okButton;
	private TextView look_protocal;
	private ACache mcache;
	/**
	 * Cached record from the last login; null means no one is signed in, and loadingData then
	 * refuses to send.
	 */
	private UserInfo userinfo = null;
	/**
	 * Mirrors the checkbox through onCheckedChanged; checkInput reads the checkbox itself.
	 */
	private boolean isAgree = true;
	private String token,strRichNum;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_oldaddid);
	}
	
	@Override
	protected void onInit()
	{
		mcache=ACache.get(this);
		userinfo=(UserInfo) mcache.getAsObject("UserInfos_cache_file");
		richNum = (EditText)findViewById(R.id.rich_number);
		agreeCbox = (CheckBox)findViewById(R.id.agrre_deal);
		agreeCbox.setOnCheckedChangeListener(this);
		look_protocal = (TextView)findViewById(R.id.look_protocal);
		look_protocal.setOnClickListener(this);
		okButton = (Button)findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);
	}

	@Override
	protected void onData()
	{
		
	}
	
	private void loadingData()
	{
		// Checks run in order, network first and then the cached user, so an offline user sees the
		// network message even when not logged in.
		if (!NetWorkUtils.isNetworkAvailable(this)) 
		{
			ShowToast.showShort(this, R.string.net_break);
		} 
		else if (userinfo == null)
		{
			ShowToast.showShort(this, "请先登录");
		}
	
		else
		{
			HashMap<String, Object> params = new HashMap<String, Object>();
			
			params.put("idhao", richNum.getText().toString().trim());
			params.put("token", userinfo.getToken());
			
			// idhao and token are encoded into the GET URL by buildParams.
			String requestApi = ParamsUtils.buildParams("app2/register/check_userid/", params);

			AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener()
			{

				@Override
				public void onCompleted(String request, String result) {
					try {
						System.out.println("result..."+result);
						JSONObject resultAllata = new JSONObject(result.toString().trim());
						
						int errcode = resultAllata.getInt("errcode");
						String errdesc = resultAllata.getString("errdesc");
						if (errcode == 0) 
						{
							// idhao is read from the top level of the response, not from a data
							// object. Storing the record back under the same cache key lets later
							// readers of it see the new id.
							userinfo.setUniqueId(resultAllata.getString("idhao"));
							mcache.put("UserInfos_cache_file", userinfo);
							ShowToast.showShort(mContext,"保存成功");
							finishActivity();
						}
						else
						{

							// On failure the screen stays open with errdesc shown.
							ShowToast.showShort(mContext,errdesc);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			if (checkInput()) {
				loadingData();
			}
			break;
		case R.id.look_protocal:
			Intent intent = new Intent();
			intent.setClass(this, BackGoodsRulesActivity.class);
			// The host comes from the qfund.host system property, falling back to a fixed address
			// when the property is unset.
			intent.putExtra("url", "http://" + System.getProperty("qfund.host", "203.0.113.10") + "/project/index.php/app2/common/guanyuwomen_app_web/clause");
			intent.putExtra("title", "注册协议");
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	private boolean checkInput() {

		boolean pass = true;

		strRichNum = richNum.getText().toString().trim();
		// Only the first failing check is reported: a bad format marks the field with an error,
		// and the checkbox is checked only once the format passes.
		if (!AppUtils.checkRichNum(strRichNum)) {
			richNum.setError("财迷号格式不正确");
			pass = false;
		} else if (!agreeCbox.isChecked()) {
			ShowToast.showShort(this, R.string.agree_protocol);
			pass = false;
		}
		return pass;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		isAgree = isChecked;
	}
	
	public void onBack(View v) {
		finish();
	}
	
	private void finishActivity() {
		finish();
	}
}
