/*
 * Shows one goods item with its quantity, address, freight and total, and submits it either as a
 * caibi exchange (WHICH_PAGE "1") or as a money purchase. onData reads the goods, count and source
 * from the intent, fills the price views and requests the address list, whose result arrives in
 * onOverResult. For an exchange, the submit click checks the user's balance against totalCB, asks
 * for confirmation, creates the order, deducts caibi through toCharge and broadcasts update_count.
 * For a purchase it creates the order and opens PayActivity. The address and invoice pickers
 * report back through onActivityResult, replacing orderAddress and mInvoice.
 */
package com.telvetra.app.qfund.ui.supermarket;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.modle.get.AddressBean;
import com.telvetra.app.modle.get.GoodsInfo;
import com.telvetra.app.modle.get.InvoiceSimpleData;
import com.telvetra.app.modle.get.PayInfoBean;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.application.ActivitiesManager;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.mine.AddressManageActivity;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 立即兑换或购买页面：如果是财币市场进入就是"立即兑换"界面 如果是商城页面进入就是"立即购买"页面
 * 
 */
public class BuyNowActivity extends BaseFragmentActivity implements
		View.OnClickListener, AsyncCacheHttpForGet.LoadOverListener {
	/**
	 * Intent extra keys that callers use to pass the goods and the starting quantity into this
	 * activity.
	 */
	public static final String GOODSINFO = "goods_info";
	public static final String GOODS_COUNT = "goods_count";
	public static final String BUY_SUCCESS_ACTION = "buy_success_action";
	private static final int INVOICE = 100;// 选择发票的请求码

	private RelativeLayout addressBtn, invocieBtn;// 地址管理按钮、发票信息
	private TextView addrName, addrTels, addrInfo, inoiceInfo, upThisBtn,
			payMoney;// 收货人姓名/手机/地址
	private TextView transTv;// 运费(费用数字)
	private ImageButton minusBtn, addBtn;// 购买数量减、加按钮
	private TextView quantityTv;// 购买数量
	private ImageView goodsImg;// 商品图片
	private TextView goodsName, priceMarket, unitPrice, priceSign,
			totalMoneySign, totalMoneyMarket;// 商品名称、单价、总金额
	private TextView title;// 标题：立即兑换或立即购买
	private View transDivider;
	private LinearLayout transLayout;

	private InvoiceSimpleData mInvoice;// 发票信息
	private GoodsInfo getData;// 传过来的商品信息
	private Dialog mDialog;// 兑换确认弹出框
	private Dialog mChargeDialog;// 充值弹出框
	/**
	 * Starts at 0 and is replaced by the GOODS_COUNT extra in onData; the minus and plus buttons
	 * then keep it between 1 and kucun.
	 */
	private int quantity = 0;// 购买数量
	/**
	 * Stays null until an address is loaded or picked; while null, the submit click only shows a
	 * toast.
	 */
	private AddressBean orderAddress = null;// 选中的收货地址
	private String str_invoice_title = "", str_invoice_type = "";// 发票抬头
																	// 类型
	private String fromWhere;
	/**
	 * Total caibi for an exchange, held as a string: quantity times caibidanjia plus freight
	 * converted at 100 caibi per unit of yunfei. It is recomputed whenever the quantity changes,
	 * parsed as a long in the balance check and sent as jine when deducting.
	 */
	private String totalCB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_buy_now);
	}

	@Override
	protected void onInit() {
		ActivitiesManager.getInstance().push(this);
		// 收货地址
		addressBtn = (RelativeLayout) findViewById(R.id.buy_address_btn);
		addressBtn.setOnClickListener(this);
		addrName = (TextView) findViewById(R.id.buy_address_name);
		addrTels = (TextView) findViewById(R.id.buy_address_telphone);
		addrInfo = (TextView) findViewById(R.id.buy_address_info);
		title = (TextView) findViewById(R.id.title);
		transTv = (TextView) findViewById(R.id.trans_fee);
		transDivider = findViewById(R.id.trans_divider);
		transLayout = (LinearLayout) findViewById(R.id.trans_layout);

		// 商品信息
		goodsImg = (ImageView) findViewById(R.id.shopcar_goods_pic);
		goodsName = (TextView) findViewById(R.id.shopcar_goods_name);
		unitPrice = (TextView) findViewById(R.id.shopcar_goods_price);
		priceMarket = (TextView) findViewById(R.id.shopcar_goods_price_market);
		priceSign = (TextView) findViewById(R.id.shopcar_goods_price_sign);
		totalMoneySign = (TextView) findViewById(R.id.buy_total_pay_money_sign);
		totalMoneyMarket = (TextView) findViewById(R.id.buy_total_pay_money_market);
		minusBtn = (ImageButton) findViewById(R.id.goods_minus_btn);
		minusBtn.setOnClickListener(this);
		addBtn = (ImageButton) findViewById(R.id.goods_add_btn);
		addBtn.setOnClickListener(this);
		quantityTv = (TextView) findViewById(R.id.goods_number_tv);

		// 发票信息
		invocieBtn = (RelativeLayout) findViewById(R.id.buy_select_invoice_btn);
		invocieBtn.setOnClickListener(this);
		inoiceInfo = (TextView) findViewById(R.id.buy_invoice_info);

		// 支付信息
		payMoney = (TextView) findViewById(R.id.buy_total_pay_money);
		upThisBtn = (TextView) findViewById(R.id.buy_up_this_now);
		upThisBtn.setOnClickListener(this);

		// Defaults to the personal header with no content and no invoice, so an order can be
		// submitted without opening the invoice picker.
		mInvoice = new InvoiceSimpleData();
		mInvoice.setTaitou("个人");
		mInvoice.setNeirong("");
		mInvoice.setIsInvoice(false);
	}

	@Override
	protected void onData() {
		getData = (GoodsInfo) getIntent().getSerializableExtra(GOODSINFO);
		quantity = getIntent().getIntExtra(GOODS_COUNT, 0);
		fromWhere = getIntent().getStringExtra(
				GoodsDetailsActivity.WHICH_PAGE);
		// Without goods data or a source the page cannot render, so it closes; the return keeps
		// the code below from dereferencing a null getData.
		if (getData == null || TextUtils.isEmpty(fromWhere)) {
			finish();
			return;
		}
		goodsName.setText(getData.mingcheng);
		// With quantity 2, caibidanjia 50 and yunfei 0.5 this is 100 + 50, giving a total of 150.
		totalCB = quantity * getData.caibidanjia + Math.round(getData.yunfei * 100) +"";
		Glide.with(this).load(getData.fileurl).dontAnimate()
				.placeholder(R.drawable.app_icon).into(goodsImg);
		// 兑换商品
		if (TextUtils.equals(fromWhere, "1")) {
			priceMarket.setText(getData.caibidanjia + "财币");
			unitPrice.setVisibility(View.INVISIBLE);
			priceSign.setVisibility(View.INVISIBLE);
			upThisBtn.setText("去兑换");
			title.setText("立即兑换");
			invocieBtn.setVisibility(View.GONE);
			transLayout.setVisibility(View.VISIBLE);
			transDivider.setVisibility(View.VISIBLE);
			// Freight is shown in caibi as yunfei times 100, rounded; a yunfei of 0.5 shows 50.
			transTv.setText(Math.round(getData.yunfei * 100) + "财币");
		} else {// 购买商品
			DecimalFormat df = new DecimalFormat("0.00");
			// danjia is shown with two decimals, so 12.5 becomes 12.50.
			double x = Double.valueOf(getData.danjia);
			String result = df.format(x);
			unitPrice.setText(result);
			priceMarket.setVisibility(View.INVISIBLE);
			transLayout.setVisibility(View.VISIBLE);
			transDivider.setVisibility(View.VISIBLE);
			transTv.setText("¥" + getData.yunfei);
		}
		setGoodsPriceView();
		loadingAddress();
	}

	private void setGoodsPriceView() {
		// 设置数量
		quantityTv.setText(quantity + "");
		// 设置兑换所需财币
		if (TextUtils.equals(fromWhere, "1")) {
			totalCB = quantity * getData.caibidanjia + Math.round(getData.yunfei * 100) + "";
			totalMoneyMarket.setText(totalCB + "财币");
			payMoney.setVisibility(View.INVISIBLE);
			totalMoneySign.setVisibility(View.INVISIBLE);
		} else {
			DecimalFormat df = new DecimalFormat("0.00");
			// Purchase total is quantity times danjia plus freight: 3 × 12.5 + 6 gives 43.50.
			double y = Double.valueOf((quantity * getData.danjia) + getData.yunfei);
			String result = df.format(y);
			payMoney.setText(result);
			totalMoneyMarket.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 载入收货地址
	 */
	private void loadingAddress() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", mSpUtil.getToken());
		String requestApi = ParamsUtils.buildParams("app2/dizhi/list_dizhi/",
				params);

		// This activity is passed as the listener, so the address list arrives in onOverResult.
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}

	/**
	 * 显示收货地址
	 * 
	 * @param getList
	 */
	protected void showAddressView(List<AddressBean> getList) {
		// Picks the first address whose changyong is "1" and otherwise falls back to the first in
		// the list. An empty list leaves orderAddress as it was and only prompts the user to set
		// an address.
		if (getList.size() > 0) {
			for (AddressBean item : getList) {
				if (item.getChangyong().equals("1")) {
					orderAddress = item;
					break;
				}
			}
			if (orderAddress == null) {
				orderAddress = getList.get(0);
			}
			addrName.setText("收货人:" + orderAddress.getLianxiren());
			addrTels.setText("手机号:" + orderAddress.getLianxidianhua());
			// 显示具体地址
			addrInfo.setText(orderAddress.getProvince_name() + " "
					+ orderAddress.getCity_name() + " "
					+ orderAddress.getDistrict_name() + " "
					+ orderAddress.getDizhi());
		} else {
			addrName.setText("请设置你的收货地址");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onBack(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.buy_up_this_now:
			// Both modes need a delivery address; an exchange first checks the balance, while a
			// purchase creates the order directly.
			if (orderAddress != null) {
				if (TextUtils.equals(fromWhere, "1")) {
					loadingAccount();// 兑换商品
				} else {
					upOrderInfo();// 购买商品
				}
			} else {
				ShowToast.showShort(this, "请设置你的收获地址");
			}

			break;
		case R.id.buy_address_btn:// 地址管理
			in = new Intent(this, AddressManageActivity.class);
			in.putExtra("address_type", "select_address");// 选择收货地址类型
			// The current address id, or an empty string when none is chosen, lets the picker show
			// which address is selected now.
			in.putExtra("checkedId",
					orderAddress == null ? "" : orderAddress.getDizhi_id());// 当前选中的地址ID
			// Request code 101 is matched in onActivityResult to read the chosen address.
			startActivityForResult(in, 101);// 选择收货地址的请求码
			break;
		case R.id.buy_select_invoice_btn:// 选择发票
			in = new Intent(this, ChooseInvoiceInfoActivity.class);
			in.putExtra("invoice", mInvoice);
			startActivityForResult(in, INVOICE);
			break;
		case R.id.goods_minus_btn:// 减
			// The minus button never takes the quantity below 1, and each change refreshes the
			// totals.
			if (quantity > 1) {
				quantity--;
				setGoodsPriceView();
			}
			break;
		case R.id.goods_add_btn:// 加

			// The quantity is capped at kucun: with kucun 3 and quantity 3, a further tap only
			// shows the stock toast.
			if (quantity < getData.kucun) {
				quantity++;
				setGoodsPriceView();
			} else {
				ShowToast.showShort(this, "已经没那么多库存了哦");
			}
			break;
		}
	}

	/**
	 * 判断是否能兑换
	 */
	private void loadingAccount() {
		// Fetches the user's caibi total and compares it with totalCB to choose between the
		// confirm dialog and the top-up dialog.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("token", mSpUtil.getToken());

			String requestApi = ParamsUtils.buildParams(
					"app2/caifu/get_user_caifu_total/", map);
			AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {

				@Override
				public void onCompleted(String request, String result) {
					try {
						JSONObject resultAllata = new JSONObject(result);
						int errcode = resultAllata.getInt("errcode");
						String errdesc = resultAllata.getString("errdesc");
						if (errcode == 0) {
							long userAccout = resultAllata.getLong("data");
							// A balance of 120 against a totalCB of 150 opens the top-up dialog; a
							// balance of 150 or more opens the confirm dialog.
							if (userAccout >= Long.parseLong(totalCB)) {
								showWindow();//能兑换
							}else{
								showChargeWindow();//不能兑换，跳转到购买财币页面
							}

						} else {
							// A nonzero errcode shows the server's errdesc and opens neither
							// dialog.
							Toast.makeText(BuyNowActivity.this, errdesc,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A malformed response is only logged, so the user sees no message.
						e.printStackTrace();
					}
				}
			});

		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	/**
	 * Builds a fresh confirmation dialog on each call; confirming dismisses it and creates the
	 * order, and any dismissal re-enables the submit button.
	 */
	private void showWindow() {
		View view = LayoutInflater.from(this)
				.inflate(R.layout.dialog_duihuan, null);
		mDialog = new Dialog(this, R.style.dialog_default);
		mDialog.setContentView(view);

		EditText text = (EditText) view.findViewById(R.id.photos_name);
		Button cancel = (Button) view.findViewById(R.id.cancel_btn);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				upThisBtn.setEnabled(true);

			}
		});
		Button ok = (Button) view.findViewById(R.id.confirm_btn);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// 可以兑换商品
				upOrderInfo();

			}
		});

		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				upThisBtn.setEnabled(true);
			}
		});

		mDialog.show();
	}
	
	/**
	 * 财币不够，去购买财币
	 */
	private void showChargeWindow() {
		View view = LayoutInflater.from(this)
				.inflate(R.layout.dialog_charge, null);
		mChargeDialog = new Dialog(this, R.style.dialog_default);
		mChargeDialog.setContentView(view);

		Button confirm = (Button) view.findViewById(R.id.confirm_btn);
		Button cancel = (Button) view.findViewById(R.id.cancel_btn);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChargeDialog.dismiss();
				upThisBtn.setEnabled(true);

			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChargeDialog.dismiss();
				// 去充值页面
				Intent intent = new Intent(BuyNowActivity.this, BuyCaiBiActivity.class);
				startActivity(intent);

			}
		});

		mChargeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				upThisBtn.setEnabled(true);
			}
		});

		mChargeDialog.show();
	}

	/*
	 * 提交订单,购买商品
	 */
	private void upOrderInfo() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			String url = "app2/dingdan/liji_duihuan/";
			// 布置参数
			HashMap<String, Object> orderMap = new HashMap<String, Object>();
			orderMap.put("token", mSpUtil.getToken());
			orderMap.put("shangpin_id", getData.shangpin_id);// 商品ID
			orderMap.put("dizhi_id", orderAddress.getDizhi_id());// 地址ID
			orderMap.put("zhifulaiyuan", "duihuan");
			orderMap.put("danjia", getData.danjia);
			orderMap.put("shuliang", quantity);
			// zongjia includes freight while zongji does not: 3 × 12.5 + 6 gives 43.5 against
			// 37.5.
			orderMap.put("zongjia", quantity * getData.danjia + getData.yunfei);
			orderMap.put("yunfei", getData.yunfei);// 运费
			orderMap.put("zongji", quantity * getData.danjia);// 商品总价钱
			orderMap.put("liuyan", "");// 留言信息
			orderMap.put("taitou", mInvoice.getTaitou());// 发票抬头
			if (fromWhere.equals("2")) {
				url = "app2/dingdan/liji_zhifu/";
				orderMap.put("neirong", mInvoice.getNeirong());// 发票内容
				orderMap.put("tuijianren", "");// 推荐人信息
			}

			String requestApi = ParamsUtils.buildParams(url, orderMap);

			// parseResponse returns null, so the typed response is always null and the raw result
			// string is parsed instead.
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				protected JSONObject parseResponse(String rawResponse,
						boolean isFailure) throws Throwable {
					return null;
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String result, JSONObject response) {
					// A null pay info is treated as failure: the submit button is re-enabled and a
					// mode-specific toast is shown.
					PayInfoBean payInfo = ResponseUtils.getPayInfo(BuyNowActivity.this, result);
					if (payInfo != null) {
						if (TextUtils.equals(fromWhere, "1")) {
							Log.i( "print", payInfo.getZongjia()); 
							// For an exchange, the order number and the locally computed totalCB
							// are passed on to deduct the caibi at once.
							toCharge(payInfo.getDingdanhao(), totalCB);//商品订单号和总价，扣费
						}else {
							Intent intent = new Intent();
							intent.putExtra("pay_order_info", payInfo);
							intent.setClass(BuyNowActivity.this,
									PayActivity.class);
							startActivity(intent);
						}
					} else {
						upThisBtn.setEnabled(true);
						if (TextUtils.equals(fromWhere, "1")) {
							ShowToast.showShort(mContext, "兑换失败，请稍后再试");
						} else {
							ShowToast.showShort(mContext, "订单生成失败，请稍后再试");
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String rawData,
						JSONObject errorResponse) {
					upThisBtn.setEnabled(true);
				}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}
	
	/**
	 * 商品扣取财币
	 */
	protected void toCharge(String orderNum, String totalMoney) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			String url = "app2/dingdan/caifubi_zhifu/";
			// 布置参数
			HashMap<String, Object> orderMap = new HashMap<String, Object>();
			orderMap.put("token", mSpUtil.getToken());
			orderMap.put("dingdanhao", orderNum);//订单号
			orderMap.put("jine", totalMoney);// 所需财币总数

			String requestApi = ParamsUtils.buildParams(url, orderMap);

			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				protected JSONObject parseResponse(String rawResponse,
						boolean isFailure) throws Throwable {
					return null;
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String result, JSONObject response) {
					try {
						JSONObject resultAllata = new JSONObject(result);
						int errcode = resultAllata.getInt("errcode");
						String errdesc = resultAllata.getString("errdesc");
						if (errcode == 0) {
							// 兑换成功
							showToast("兑换成功");
							sendBroadmsg();
						} else {
							showToast(errdesc);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						String rawData, JSONObject errorResponse) {
					// Only an HTTP failure re-enables the submit button here; a parsed success or
					// error leaves it unchanged.
					upThisBtn.setEnabled(true);
				}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
		
	}
	
	/**
	 * Broadcasts update_count, tagging goods_type as market for exchanges and as mall otherwise,
	 * so receivers can tell which list to refresh.
	 */
	private void sendBroadmsg() {
		Intent intent = new Intent();
		intent.setAction("update_count");
		if (TextUtils.equals(fromWhere, "1")) {
			intent.putExtra("goods_type", "market");
		}else {
			intent.putExtra("goods_type", "mall");
		}
		sendBroadcast(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Replaces mInvoice with the picker's result and shows either the invoice type, header and
		// content on separate lines or the no-invoice text.
		if (requestCode == INVOICE && resultCode == RESULT_OK) {// 是否开发票
			mInvoice = (InvoiceSimpleData) data.getSerializableExtra("invoice");
			if (mInvoice.isInvoice()) {
				inoiceInfo.setText("纸质发票"
						+ System.getProperty("line.separator")
						+ mInvoice.getTaitou()
						+ System.getProperty("line.separator")
						+ mInvoice.getNeirong());
			} else {
				inoiceInfo.setText("不开发票");
			}
		} else if (requestCode == 101
				&& resultCode == RESULT_OK) {// 选择收货地址
			orderAddress = (AddressBean) data
					.getSerializableExtra("AddressInfo");
			addrName.setText("收货人:" + orderAddress.getLianxiren());
			addrTels.setText("手机:" + orderAddress.getLianxidianhua());
			// 显示具体地址
			addrInfo.setText(orderAddress.getProvince_name() + " "
					+ orderAddress.getCity_name() + " "
					+ orderAddress.getDistrict_name() + " "
					+ orderAddress.getDizhi());
		}
	}

	/**
	 * 收货地址的回调方法
	 */
	@Override
	public void onOverResult(String request, String result) {
		// A null list leaves the address views unchanged.
		List<AddressBean> getList = ResponseUtils.getAddressList(this, result);
		if (getList != null) {
			showAddressView(getList);
		}
	}

}
