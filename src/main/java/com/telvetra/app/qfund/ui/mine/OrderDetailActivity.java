/*
 * Shows one order's details. onData reads the order id from the launching intent and either closes
 * at once when it is absent or requests the order detail through the cached GET helper. The reply
 * is parsed in onOverResult into getData, which showData turns into the order number, time,
 * status, recipient, invoice, goods list and amounts. The pay button is made visible only for
 * unpaid orders, and tapping it passes the order number and total to the payment screen. getData
 * stays null until a reply parses, and both showData and onClick read it.
 */
package com.telvetra.app.qfund.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetra.app.modle.get.InvoiceDetailBean;
import com.telvetra.app.modle.get.OrderDetailBean;
import com.telvetra.app.modle.get.OrderScanBean;
import com.telvetra.app.modle.get.PayInfoBean;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.OrderGoodsAdapter;
import com.telvetra.app.qfund.ui.supermarket.PayActivity;
import com.telvetra.app.user.widget.MyListView;

import java.text.DecimalFormat;
import java.util.HashMap;

public class OrderDetailActivity extends BaseFragmentActivity implements AsyncCacheHttpForGet.LoadOverListener,
		View.OnClickListener {

	private TextView orderNo;
	private TextView orderTime;
	private TextView orderState;
	private TextView addrName;
	private TextView addrTel;
	private TextView addrInfo;
	private TextView invoiceInfo;
	private TextView totalFee;
	private TextView transFee;
	private TextView payFee;
	private MyListView mListview;
	private RelativeLayout invoiceBtn;
	private Button buyBtn;
	/**
	 * Parsed order reply; set only in onOverResult and read by showData and the pay button
	 * handler.
	 */
	private OrderScanBean getData;

	/**
	 * -1 marks a missing id, matching the default used when reading the intent extra.
	 */
	private int orderid = -1;
	/**
	 * Intent extra key that callers use to pass the order id as an int.
	 */
	public static final String ORDERID = "order_id";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_order_detail);

	}

	@Override
	protected void onInit() {
		orderNo = (TextView) findViewById(R.id.order_num);
		orderTime = (TextView) findViewById(R.id.order_time);
		orderState = (TextView) findViewById(R.id.order_state);
		addrName = (TextView) findViewById(R.id.buy_address_name);
		addrTel = (TextView) findViewById(R.id.buy_address_telphone);
		addrInfo = (TextView) findViewById(R.id.buy_address_info);
		invoiceInfo = (TextView) findViewById(R.id.buy_invoice_info);
		totalFee = (TextView) findViewById(R.id.total_fee);
		transFee = (TextView) findViewById(R.id.trans_fee);
		payFee = (TextView) findViewById(R.id.pay_fee);
		buyBtn = (Button) findViewById(R.id.buy_up_this_now);
		mListview = (MyListView) findViewById(R.id.mlistview);
		invoiceBtn = (RelativeLayout) findViewById(R.id.buy_select_invoice_btn);

		buyBtn.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		// An intent without the extra yields -1, and the screen closes without sending any
		// request.
		orderid = getIntent().getIntExtra(ORDERID, -1);
		if (orderid == -1) {
			finish();
		} else {
			loadingData();
		}
	}

	// 获取订单信息
	private void loadingData() {
		// 请求参数设置
		HashMap<String, Object> getMap = new HashMap<>();
		getMap.put("token", mSpUtil.getToken());
		getMap.put("dingdan_id", orderid);

		// 请求LINK
		String requestUrl = ParamsUtils.buildParams("app2/dingdan/detail_dingdan/", getMap);
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestUrl, this);

	}

	@Override
	public void onOverResult(String request, String result) {
		getData = ResponseUtils.getOrderDetail(this, result);
		if (getData != null) {
			showData();
		}
	}

	private void showData() {
		orderNo.setText("订单号:" + getData.getDingdan_xq().getDingdanhao());
		orderTime.setText("下单时间:" + getData.getDingdan_xq().getCreatetime());
		addrName.setText("收货人:" + getData.getShouhuoren_xq().getLianxiren());
		addrTel.setText("手机号:" + getData.getShouhuoren_xq().getLianxidianhua());
		addrInfo.setText(getData.getShouhuoren_xq().getDizhi());
		// Status codes are the strings "1" to "5"; any other value leaves the state label
		// untouched. Only "1" (unpaid) makes the pay button visible.
		if (getData.getDingdan_xq().getZhuangtai().equals("1")) {
			orderState.setText("未支付");
			buyBtn.setVisibility(View.VISIBLE);
		} else if (getData.getDingdan_xq().getZhuangtai().equals("2")) {
			orderState.setText("已支付");
		} else if (getData.getDingdan_xq().getZhuangtai().equals("3")) {
			orderState.setText("待发货");
		} else if (getData.getDingdan_xq().getZhuangtai().equals("4")) {
			orderState.setText("已发货");
		} else if (getData.getDingdan_xq().getZhuangtai().equals("5")) {
			orderState.setText("已完成");
		}
		// Only the first invoice entry is shown, as type, title and content on separate lines
		// joined with the system line separator. An empty list reads as no invoice.
		if (getData.getFapiao_xq().size() > 0) {
			invoiceInfo.setText("纸质发票" + System.getProperty("line.separator")
					+ ((InvoiceDetailBean) getData.getFapiao_xq().get(0)).getTaitou() + System.getProperty("line.separator")
					+ ((InvoiceDetailBean) getData.getFapiao_xq().get(0)).getNeirong());
		} else {
			invoiceInfo.setText("不开发票");
		}
		OrderGoodsAdapter goodsAdapter = new OrderGoodsAdapter(mContext, getData.getDingdan_xq()
				.getDingdan_mx(), -1, -1);
		mListview.setAdapter(goodsAdapter);
		// The shipping fee is shown as is and is not added to the totals below.
		transFee.setText(getData.getDingdan_xq().getYunfei() + "");
		// 判断订单类型（商品类型）-如果是实物商品-------如果是虚拟卡商品
		if (((OrderDetailBean) getData.getDingdan_xq().getDingdan_mx().get(0)).getShangpin_xq().obj_type.equals("0")) {
			// For example, a total of 12.5 is shown as "12.50" in both the total and the amount to
			// pay.
			DecimalFormat df = new DecimalFormat("0.00");
			double x = Double.valueOf(getData.getDingdan_xq().getZongjia());
			totalFee.setText(df.format(x));
			double y = Double.valueOf(getData.getDingdan_xq().getZongjia());
			payFee.setText(df.format(y));
		} else {
			invoiceBtn.setVisibility(View.GONE);
			// The cast truncates, so a total of 99.9 shows as "99财币".
			totalFee.setText((int)getData.getDingdan_xq().getZongjia() + "财币");
			payFee.setText((int)getData.getDingdan_xq().getZongjia() + "财币");
		}

	}

	public void onBack(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy_up_this_now:
			PayInfoBean payInfo = new PayInfoBean();
			// The total is turned into a string by plain concatenation, without the two-decimal
			// formatting used on screen.
			payInfo.setDingdanhao(getData.getDingdan_xq().getDingdanhao());
			payInfo.setZongjia(getData.getDingdan_xq().getZongjia() + "");
			Intent intent = new Intent();
			intent.putExtra("pay_order_info", payInfo);
			intent.setClass(this, PayActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
