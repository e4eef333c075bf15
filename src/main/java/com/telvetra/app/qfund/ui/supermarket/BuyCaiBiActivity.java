/*
 * Lets the user enter an amount, shows 100 times that amount as the caibi figure while typing, and
 * on the next-step click requests an order from app2/caifu/create_caifubi_order/. When the
 * response carries an order_no, it builds a PayInfoBean from that number and the entered amount as
 * zongjia, then opens PayActivity. The activity registers itself with ActivitiesManager in onInit
 * and removes itself in onDestroy.
 */
package com.telvetra.app.qfund.ui.supermarket;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvetra.app.modle.get.PayInfoBean;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.project.application.ActivitiesManager;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;

import java.util.HashMap;

import org.json.JSONObject;

/**   
 * @Description: 购买财币
 */
public class BuyCaiBiActivity extends BaseFragmentActivity implements TextWatcher {
	private EditText cash;
	private TextView caibi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_buy_caibi);
	}
	
	@Override
	protected void onInit() {
		// Pushed here and popped in onDestroy, so the manager holds this instance only while it is
		// alive.
		ActivitiesManager.getInstance().push(this);
		cash = (EditText) findViewById(R.id.cash_count);
		caibi = (TextView) findViewById(R.id.caibi);
		cash.addTextChangedListener(this);
	}
	
	@Override
	protected void onData() {
	}
	
	@Override
	protected void onDestroy() {
		ActivitiesManager.getInstance().pop(this);
		super.onDestroy();
	}
	
	/**
	 * Takes a View so it can serve as a click handler; the argument itself is not read.
	 */
	public void nextStep(View v) {
		// Text that is only whitespace counts as empty, so no request is sent for it.
		if (!TextUtils.isEmpty(cash.getText().toString().trim())) {
			charging();
		} else {
			showToast("请输入金额");
		}
	}
	
	private void charging() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> getMap = new HashMap<String, Object>();
			getMap.put("token", mSpUtil.getToken());
			// The amount goes out as shuliang exactly as typed after trimming, and caifuleixing_id
			// is always "1".
			getMap.put("caifuleixing_id", "1");
			getMap.put("shuliang", cash.getText().toString().trim());
			String requestApi = ParamsUtils.buildParams("app2/caifu/create_caifubi_order/", getMap);
			AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedJSONListener() {
				@Override
				public void onJsonCompleted(String request, JSONObject resultJson) {
					try {
						PayInfoBean payInfo = new PayInfoBean();
						// getString throws if order_no is absent, which lands in the catch below
						// and shows the retry toast instead of opening the payment page.
						payInfo.setDingdanhao(resultJson.getString("order_no"));
						payInfo.setZongjia(cash.getText().toString().trim());
						Intent intent = new Intent();
				        intent.putExtra("pay_order_info", payInfo);
				        // The pay_page extra "buy_caibi" tags the payment as coming from this
				        // page, next to the order bean under pay_order_info.
				        intent.putExtra("pay_page", "buy_caibi");
				        intent.setClass(BuyCaiBiActivity.this, PayActivity.class);
				        startActivity(intent);
						
					} catch (Exception e) {
						e.printStackTrace();
						showToast("订单创建失败，请重试");
					}
				}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}
	
	public void finish(View v) {
		this.finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!TextUtils.isEmpty(s.toString())) {
			// Typing 5 shows 500; the value is parsed as a long and the field is rewritten after
			// every edit.
			caibi.setText(100 * Long.valueOf(s.toString()) +"");
		} else {
			// Clearing the input also clears the derived figure.
			caibi.setText("");
		}
	}

}
