/*
 * Checkout for a set of cart items whose ids arrive in the intent. Two cached GET requests run at
 * the same time, one for the order preview and one for the address list. Both answers come back
 * through onOverResult, which tells them apart by their request URL. Submitting first checks the
 * user's balance against the preview total. Enough balance opens a confirm dialog; too little
 * opens a top-up dialog. Confirming creates the order, then pays for it with the returned order
 * number and amount. upThisBtn's enabled state guards against double submission and is restored on
 * every path that does not create the order.
 */
package com.telvetra.app.qfund.ui.supermarket;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.modle.get.AddressBean;
import com.telvetra.app.modle.get.InvoiceSimpleData;
import com.telvetra.app.modle.get.PayInfoBean;
import com.telvetra.app.modle.get.ShoppingCarBean;
import com.telvetra.app.modle.get.ShoppingCarPrePayBean;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.application.ActivitiesManager;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.ShoppingCarPreOrderAdapter;
import com.telvetra.app.qfund.ui.mine.AddressManageActivity;
import com.telvetra.app.user.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchOrderActivity extends BaseFragmentActivity implements
		View.OnClickListener, AsyncCacheHttpForGet.LoadOverListener {

	/**
	 * Request code for the invoice picker; the address picker uses the literal 101, both matched
	 * in onActivityResult.
	 */
	private static final int INVOICE = 100;
	private MyListView mListview;
	private TextView addrName, addrTels, addrInfo, trans_fee, total_money;
	private TextView inoiceInfo;
	private RelativeLayout addressBtn, invocieBtn;
	private Button upThisBtn;
	/**
	 * The built request URLs are kept so onOverResult can route each cached response by comparing
	 * its request string.
	 */
	private String requestApi1, requestApi2;

	private List<ShoppingCarBean> selectedList = new ArrayList<ShoppingCarBean>();
	private ShoppingCarPreOrderAdapter mAdapter = null;
	private ShoppingCarPrePayBean getData;
	/**
	 * Cart ids read from the intent; they are sent with the preview request and again when the
	 * order is created.
	 */
	private List<String> ids;
	/**
	 * Shipping address for the order. It is set from the loaded list or from the picker, and
	 * submit is refused while it is null.
	 */
	private AddressBean orderAddress = null;

	private Dialog mDialog;
	private Dialog mChargeDialog;

	private InvoiceSimpleData mInvoice;

	/**
	 * Order total in whole units: the preview's zongji plus the summed shipping fee, each
	 * truncated to int. It is sent as zongjia when the order is created.
	 */
	private int zongji;

	/** 传递进来的购物车ＩＤ集合 */
	public static final String GOUWUCHEIDS = "shopping_car_ids";
	/** 传递进来的所有商品列表 */
	public static final String SELECTEDSHOPPINGCARLIST = "selected_shoppingcar_list";
	private String str_invoice_title = "";
	private String str_invoice_type = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_batch_make_order);
	}

	/** 初始化数据 */
	@Override
	protected void onInit() {

		// 添加Activity到堆栈
		ActivitiesManager.getInstance().push(this);
		addressBtn = (RelativeLayout) findViewById(R.id.buy_address_btn);
		addressBtn.setOnClickListener(this);
		addrName = (TextView) findViewById(R.id.buy_address_name);
		addrTels = (TextView) findViewById(R.id.buy_address_telphone);
		addrInfo = (TextView) findViewById(R.id.buy_address_info);

		mListview = (MyListView) findViewById(R.id.make_order_list);
		total_money = (TextView) findViewById(R.id.buy_total_pay_money);
		trans_fee = (TextView) findViewById(R.id.buy_transfee);
		upThisBtn = (Button) findViewById(R.id.buy_up_this_now);
		upThisBtn.setOnClickListener(this);

		invocieBtn = (RelativeLayout) findViewById(R.id.buy_select_invoice_btn);

		invocieBtn.setOnClickListener(this);
		inoiceInfo = (TextView) findViewById(R.id.buy_invoice_info);

		// 初始化发票内容
		mInvoice = new InvoiceSimpleData();
		// Defaults to no invoice, so upOrderInfo sends empty taitou and neirong until the invoice
		// picker returns a choice.
		mInvoice.setTaitou("个人"); // 抬头
		mInvoice.setNeirong("");
		mInvoice.setIsInvoice(false); // 要不要发票
	}

	/** 加载数据 */
	@Override
	protected void onData() {
		// Unchecked cast of the extra to a list of ids; if the extra is absent, ids is null.
		ids = (List<String>) getIntent().getSerializableExtra(GOUWUCHEIDS);

		// The preview and address requests are started one after the other without waiting, so
		// their responses may arrive in either order.
		loadingData();
		// 加载用户的默认收货地址
		loadingAddress();
	}

	/** 加载订单数据 */
	private void loadingData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", mSpUtil.getToken());
		params.put("gouwuche_id", ids);
		requestApi1 = ParamsUtils.buildParams("app2/gouwuche/gouwuche_jiesuan/",
				params);
		// getInstance is called before getCacheHttp and its return value is ignored.
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi1, this);
	}

	/** 加载地址数据 */
	private void loadingAddress() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", mSpUtil.getToken());
		requestApi2 = ParamsUtils.buildParams("app2/dizhi/list_dizhi/", params);
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi2, this);
	}

	protected void showAddressView(List<AddressBean> getList) {
		// An empty list leaves orderAddress as it was and shows a prompt to set an address.
		if (getList.size() > 0) {
			// 查找默认地址
			for (AddressBean item : getList) {
				// The first address with changyong "1" is chosen and overwrites any earlier
				// choice; with none flagged, an address already chosen stays, otherwise the first
				// entry is used.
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
			addrInfo.setText(orderAddress.getProvince_name() + " "
					+ orderAddress.getCity_name() + " "
					+ orderAddress.getDistrict_name() + " "
					+ orderAddress.getDizhi());
		} else {
			addrName.setText("请设置你的收货地址");
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.buy_up_this_now:
			// The button is disabled until a later step re-enables it, so repeated taps cannot
			// start several balance checks.
			if (orderAddress != null) {
				upThisBtn.setEnabled(false);
				loadingAccount();
			} else {
				ShowToast.showShort(BatchOrderActivity.this, "请设置你的收获地址");
			}
			break;
		case R.id.buy_address_btn:
			intent.setClass(this, AddressManageActivity.class);
			intent.putExtra("address_type", "select_address");
			intent.putExtra(
					"checkedId",
					orderAddress == null ? "" : orderAddress
							.getDizhi_id());
			// checkedId tells the picker which address is current, or is empty when none is set;
			// the result returns under request code 101.
			startActivityForResult(intent, 101);
			break;
		case R.id.buy_select_invoice_btn:
			intent.setClass(this, ChooseInvoiceInfoActivity.class);
			intent.putExtra("invoice", mInvoice);
			startActivityForResult(intent, INVOICE);
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the user's balance and picks the next step. For example, a balance of 500 with a
	 * preview zongjia of 480 opens the confirm dialog, while 470 opens the top-up dialog.
	 */
	private void loadingAccount() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("token", mSpUtil.getToken());

			String url = "app2/caifu/get_user_caifu_total/";

			String requestApi = ParamsUtils.buildParams(url, map);
			AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {
				@Override
				public void onCompleted(String request, String result) {
					try {
						JSONObject resultAllata = new JSONObject(result);
						int errcode = resultAllata.getInt("errcode");
						String errdesc = resultAllata.getString("errdesc");
						if (errcode == 0) {
							long userAccout = resultAllata.getLong("data");
							// The preview has not loaded, so there is nothing to compare; the
							// button is just re-enabled.
							if (getData == null) {
								upThisBtn.setEnabled(true);
							} else if (userAccout >= (long) getData.getZongjia()) {
								showWindow();
							} else {
								showChargeWindow();
							}
						} else {
							upThisBtn.setEnabled(true);
							Toast.makeText(BatchOrderActivity.this, errdesc,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A malformed balance response re-enables the button so the user can try
						// again.
						upThisBtn.setEnabled(true);
						e.printStackTrace();
					}
				}
			});

		} else {
			upThisBtn.setEnabled(true);
			ShowToast.showShort(this, R.string.net_break);
		}

	}

	/**
	 * Confirm dialog. OK creates the order and keeps the submit button disabled. Every other way of
	 * closing the dialog re-enables the submit button through the dismiss listener.
	 */
	private void showWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_duihuan,
				null);
		mDialog = new Dialog(this, R.style.dialog_default);
		mDialog.setContentView(view);
		EditText text = (EditText) view.findViewById(R.id.photos_name);
		// 取消
		Button cancel = (Button) view.findViewById(R.id.cancel_btn);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				upThisBtn.setEnabled(true);
			}
		});
		// 确定
		Button ok = (Button) view.findViewById(R.id.confirm_btn);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dismiss listener is cleared first, so this dismiss leaves the button
				// disabled while the order request is in flight.
				mDialog.setOnDismissListener(null);
				mDialog.dismiss();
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
	 * Top-up dialog. The confirm button opens BuyCaiBiActivity and keeps this screen, and every
	 * way of closing re-enables submit through the dismiss listener. After topping up, the user
	 * can tap submit again and the balance is checked anew.
	 */
	private void showChargeWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_charge,
				null);
		mChargeDialog = new Dialog(this, R.style.dialog_default);
		mChargeDialog.setContentView(view);
		// 充值
		Button confirm = (Button) view.findViewById(R.id.confirm_btn);
		// 取消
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
				Intent intent = new Intent(BatchOrderActivity.this,
						BuyCaiBiActivity.class);
				startActivity(intent);
			}
		});
		mChargeDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						upThisBtn.setEnabled(true);
					}
				});
		mChargeDialog.show();
	}

	/** 生成订单 */
	private void upOrderInfo() {
		// Expects orderAddress to be set, which onClick checks before any dialog opens. Other than
		// the ids, address, totals and the chosen invoice, the fields are sent as fixed values.
		if (NetWorkUtils.isNetworkAvailable(BatchOrderActivity.this)) {
			HashMap<String, Object> orderMap = new HashMap<String, Object>();
			orderMap.put("token", mSpUtil.getToken());
			orderMap.put("gouwuche_id", ids);
			orderMap.put("dizhi_id", orderAddress.getDizhi_id());

			orderMap.put("zhifulaiyuan", "duihuan");
			// zongjia carries the local zongji, while the zongji field is sent as 0. yunfei comes
			// from the preview's youjifei, not from the fee summed in showData.
			orderMap.put("zongjia", zongji);
			orderMap.put("yunfei", getData.getYoujifei());
			orderMap.put("zongji", 0);
			orderMap.put("liuyan", "");
			// Invoice title and content are sent only when an invoice was chosen; otherwise both
			// are empty strings.
			orderMap.put("taitou", mInvoice.isInvoice() ? mInvoice.getTaitou() : "");
			orderMap.put("neirong", mInvoice.isInvoice() ? mInvoice.getNeirong() : "");
			orderMap.put("tuijianren", "");

			String requestApi = ParamsUtils.buildParams(
					"app2/dingdan/gouwuche_shengchengdingdan/", orderMap);
			// parseResponse returns null, so the typed JSONObject arguments are null; the raw
			// result string is what gets parsed.
			AsyncHttpUtils.get(requestApi,
					new BaseJsonHttpResponseHandler<JSONObject>() {
						@Override
						public void onFailure(int arg0, Header[] arg1,
								Throwable arg2, String arg3, JSONObject arg4) {
							upThisBtn.setEnabled(true);
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String result, JSONObject arg3) {
							// 解析支付信息
							PayInfoBean payInfo = ResponseUtils.getPayInfo(
									BatchOrderActivity.this, result);
							// A null pay info means the order could not be created, so the button
							// comes back for a retry.
							if (payInfo == null) {
								upThisBtn.setEnabled(true);
								ShowToast.showShort(mContext, "订单生成失败，请稍后再试");
							} else {
								// Payment uses the order number and total from the server. popAll
								// runs right after the payment request starts, not after it
								// finishes, and this activity was pushed onto that stack in
								// onInit.
								toCharge(payInfo.getDingdanhao(), payInfo.getZongjia());
								
								ActivitiesManager.getInstance().popAll(true);
							}
						}

						@Override
						protected JSONObject parseResponse(String arg0,
								boolean arg1) throws Throwable {
							return null;
						}
					});
		} else {
			upThisBtn.setEnabled(true);
			ShowToast.showShort(BatchOrderActivity.this, R.string.net_break);
		}
	}
	
	
	/**
	 * Pays an existing order from the user's balance, using dingdanhao and jine. errcode 0 shows a
	 * success toast and any other code shows the server's errdesc. A request failure re-enables
	 * the submit button.
	 */
	protected void toCharge(String orderNum, String totalMoney) {

		if (NetWorkUtils.isNetworkAvailable(this)) {
			String url = "app2/dingdan/caifubi_zhifu/";
			HashMap<String, Object> orderMap = new HashMap<String, Object>();
			orderMap.put("token", mSpUtil.getToken());
			orderMap.put("dingdanhao", orderNum);
			orderMap.put("jine", totalMoney);
			String requestApi = ParamsUtils.buildParams(url, orderMap);
			AsyncHttpUtils.get(requestApi,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								Throwable arg2, String arg3, JSONObject arg4) {
							upThisBtn.setEnabled(true);
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String result, JSONObject arg3) {

							try {
								JSONObject resultAllata = new JSONObject(result);
								int errcode = resultAllata.getInt("errcode");
								String errdesc = resultAllata
										.getString("errdesc");
								if (errcode == 0) {
									showToast("兑换成功");

								} else {
									showToast(errdesc);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						protected JSONObject parseResponse(String arg0,
								boolean arg1) throws Throwable {
							return null;
						}
					});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Each picker's result is read only on RESULT_OK. The invoice text takes three lines, a
		// fixed label then title then content, joined with the platform line separator.
		if (arg0 == INVOICE && arg1 == RESULT_OK) {
			mInvoice = (InvoiceSimpleData) arg2
					.getSerializableExtra("invoice");
			inoiceInfo.setText("纸质发票" + System.getProperty("line.separator")
					+ mInvoice.getTaitou() + System.getProperty("line.separator")
					+ mInvoice.getNeirong());
		} else if (arg0 == 101 && arg1 == RESULT_OK) {
			// The picked address replaces orderAddress, which is what upOrderInfo sends as
			// dizhi_id.
			orderAddress = (AddressBean) arg2
					.getSerializableExtra("AddressInfo");
			addrName.setText("收货人:" + orderAddress.getLianxiren());
			addrTels.setText("手机:" + orderAddress.getLianxidianhua());
			addrInfo.setText(orderAddress.getProvince_name() + " "
					+ orderAddress.getCity_name() + " "
					+ orderAddress.getDistrict_name() + " "
					+ orderAddress.getDizhi());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onBack(View v) {
		this.finish();
	}

	/** 请求完成后回调 */
	@Override
	public void onOverResult(String request, String result) {
		// A response whose request string matches neither URL is ignored. A null parse result
		// leaves the previous preview or address in place.
		if (requestApi1.equals(request)) {
			getData = ResponseUtils.getShoppingCarPrePayData(this, result);
			if (getData != null) {
				showData();
			}
		} else if (requestApi2.equals(request)) {
			List<AddressBean> getList = ResponseUtils.getAddressList(this,
					result);
			if (getList != null) {
				showAddressView(getList);
			}
		}
	}

	private void showData() {
		// Shipping fees are summed as a float over the cart items and shown truncated to int. For
		// example, 5.5 and 4.5 sum to 10.0 and show as "10财币".
		float totalTransFee = 0;
		// 显示邮费
		if (getData.getShoppingcarBean() != null
				&& getData.getShoppingcarBean().size() > 0) {
			for (int i = 0; i < getData.getShoppingcarBean().size(); i++) {
				totalTransFee += getData.getShoppingcarBean()
						.get(i).getShangpin_xq().yunfei;
			}

			trans_fee.setText(String.valueOf((int) totalTransFee) + "财币");
		} else {

			trans_fee.setText("0财币");
		}

		// The two parts are truncated separately before adding. For example, a preview zongji of
		// 200 and fees 3.5 and 4.0 (7.5) give 200 + 7 = 207.
		zongji = (int) getData.getZongji() + (int) totalTransFee;

		// 显示总价
		total_money.setText(String.valueOf(zongji) + "财币");

		// 订单中本地商品列表
		if (mAdapter != null) {
			// A new adapter is built on each preview response, replacing any earlier one.
			mAdapter = null;
		}
		mAdapter = new ShoppingCarPreOrderAdapter(BatchOrderActivity.this, getData.getShoppingcarBean());
		mListview.setAdapter(mAdapter);
	}
}
