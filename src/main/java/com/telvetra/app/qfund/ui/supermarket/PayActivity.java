package com.telvetra.app.qfund.ui.supermarket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvetra.app.modle.get.PayInfoBean;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;

import stub.billing.PaymentService;

/**
 * Pays an order in cash through the payment service: the order ("pay_order_info": number and
 * amount) and the page it comes from ("pay_page": "buy_caibi", "support", or none for goods).
 * A paid order is broadcast as "pay_success" with that page as "pay_type" ("mall" for goods).
 */
public class PayActivity extends BaseFragmentActivity implements View.OnClickListener,
		PaymentService.Callback {

	private PayInfoBean payInfo;
	private String payType;
	private TextView payBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_pay);
	}

	@Override
	protected void onInit() {
		payBtn = (TextView) findViewById(R.id.pay_now_btn);
		payBtn.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		payInfo = (PayInfoBean) getIntent().getSerializableExtra("pay_order_info");
		if (payInfo == null) {
			finish();
			return;
		}
		payType = getIntent().getStringExtra("pay_page");
		if (payType == null) {
			payType = "mall";
		}
		((TextView) findViewById(R.id.pay_order_NO)).setText(payInfo.getDingdanhao());
		((TextView) findViewById(R.id.pay_order_money)).setText("￥" + payInfo.getZongjia());
	}

	@Override
	public void onClick(View v) {
		payBtn.setEnabled(false);
		PaymentService.pay(payInfo.getDingdanhao(), payInfo.getZongjia(), this);
	}

	@Override
	public void onPayResult(boolean paid) {
		payBtn.setEnabled(true);
		if (paid) {
			showToast("支付成功");
			Intent intent = new Intent("pay_success");
			intent.putExtra("pay_type", payType);
			sendBroadcast(intent);
			finish();
		} else {
			showToast("支付未完成");
		}
	}

	public void finish(View v) {
		finish();
	}
}
