/*
 * Lists the user's orders with pull-to-refresh and cursor paging, and handles the pay, delete and
 * redeem actions that MineOrderAdapter reports for each row. Each page is requested through
 * AsyncCacheHttpForGet with this activity as listener. The results arrive in onOverResult, which
 * replaces dataList on the first page (lastid 0) and appends to it on later pages. The adapter,
 * the row actions, the delete and redeem callbacks and RefreshReceiver all share dataList and
 * index into it by row position. Delete and redeem call the server first and change dataList
 * locally only after a successful reply, without reloading. A "Back_Goods" broadcast, received
 * from onCreate until onDestroy, marks one order line as returned.
 */
package com.telvetra.app.qfund.ui.mine;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.modle.get.OrderBean;
import com.telvetra.app.modle.get.OrderDetailBean;
import com.telvetra.app.modle.get.PayInfoBean;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.MineOrderAdapter;
import com.telvetra.app.qfund.ui.supermarket.PayActivity;
import com.telvetra.app.widget.pulltorefresh.XListView;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MineOrderListActivity extends BaseFragmentActivity implements
		AsyncCacheHttpForGet.LoadOverListener, XListView.IXListViewListener,
		MineOrderAdapter.onPayDeleteListener {
	private XListView mListview;
	private MineOrderAdapter mAdapter;
	private List<OrderBean> dataList;
	/**
	 * This is the paging cursor: 0 asks for the first page, and any other value is the dingdan_id
	 * of the last loaded order.
	 */
	private int lastid = 0;

	/**
	 * Holds the redeem dialog built by showWindow. Each call replaces it, and the button handlers
	 * dismiss whichever dialog is current.
	 */
	private Dialog mDialog;
	private RefreshReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_mine_order);

		// The receiver is registered here and unregistered in onDestroy, so it lives as long as
		// this activity instance.
		IntentFilter intentFilter = new IntentFilter();
		receiver = new RefreshReceiver();
		intentFilter.addAction("Back_Goods");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onInit() {
		mListview = (XListView) findViewById(R.id.listview);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
	}

	@Override
	protected void onData() {
		loadingData();
	}

	private void loadingData() {
		HashMap<String, Object> getMap = new HashMap<String, Object>();
		getMap.put("token", mSpUtil.getToken());
		getMap.put("lastid", lastid);
		String requestUrl = ParamsUtils.buildParams(
				"app2/dingdan/list_dingdan/", getMap);
		AsyncCacheHttpForGet.getInstance(this);
		// The result comes back through onOverResult because this activity is passed as the
		// LoadOverListener.
		AsyncCacheHttpForGet.getCacheHttp(requestUrl, this);
	}

	@Override
	public void onOverResult(String request, String result) {
		// The refresh and load-more indicators are stopped on every result, including an empty
		// one.
		onLoadView();

		List<OrderBean> getList = ResponseUtils.getOrderList(this, result);
		// A null or empty list changes nothing: dataList, the adapter and lastid stay as they
		// were, so the next load-more sends the same cursor again.
		if (getList != null && getList.size() > 0) {
			showList(getList);
		}
	}

	private void showList(List<OrderBean> getList) {
		// A nonzero cursor means a later page. Rows are appended to the existing dataList and
		// load-more stays on, however many rows came back.
		if (lastid != 0) {
			mListview.setPullLoadEnable(true);
			for (OrderBean item : getList) {
				dataList.add(item);
			}
			mAdapter.notifyDataSetChanged();
			return;
		}

		// On the first page, fewer than 10 rows (e.g. 7) turns load-more off, and 10 or more
		// leaves it on.
		if (getList.size() < 10) {
			mListview.setPullLoadEnable(false);
		} else {
			mListview.setPullLoadEnable(true);
		}

		// The returned list itself becomes dataList and a new adapter is built over it, so later
		// appends and removals on dataList are what the adapter shows.
		dataList = getList;
		if (mAdapter != null) {
			mAdapter = null;
		}
		mAdapter = new MineOrderAdapter(this, dataList);
		mAdapter.setCheckListener(this);
		mListview.setAdapter(mAdapter);
	}

	private void onLoadView() {
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		lastid = 0;
		loadingData();
	}

	@Override
	public void onLoadMore() {
		// The cursor is the dingdan_id of the last row. For example, a last row with dingdan_id
		// 358 makes the next request send lastid=358.
		lastid = dataList.get(dataList.size() - 1).getDingdan_id();
		loadingData();
	}

	public void finish(View view) {
		finish();
	}

	@Override
	public void onPay(int position) {
		PayInfoBean payInfo = new PayInfoBean();
		// Only the order number and the total, converted to a string, are passed to PayActivity
		// under the "pay_order_info" extra.
		payInfo.setDingdanhao(dataList.get(position).getDingdanhao());
		payInfo.setZongjia(dataList.get(position).getZongjia() + "");
		Intent intent = new Intent();
		intent.putExtra("pay_order_info", payInfo);
		intent.setClass(this, PayActivity.class);
		startActivity(intent);
	}

	@Override
	public void onDelete(final int position) {

		SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this,
				SweetAlertDialog.WARNING_TYPE);
		sweetAlertDialog.setTitleText("确定要删除该条订单吗");
		sweetAlertDialog.setCancelText("取消");
		sweetAlertDialog.setConfirmText("确定");
		sweetAlertDialog.showCancelButton(true);
		sweetAlertDialog
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog mDialog) {
						mDialog.dismissWithAnimation();
					}
				});

		sweetAlertDialog
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog mDialog) {
						// we need to change alert type as well
						mDialog.getProgressHelper().setBarColor(
								Color.parseColor("#A5DC86"));
						// On confirm the same dialog becomes a non-cancelable progress dialog.
						// loadingDelete dismisses it on every outcome: failure, success or no
						// network.
						mDialog.setTitleText("正在删除").showCancelButton(false)
								.setCancelable(false);
						mDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
						// 调删除接口
						loadingDelete(position, mDialog);
					}
				});
		sweetAlertDialog.show();
	}

	protected void loadingDelete(final int position,
			final SweetAlertDialog mDialog) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> voteMap = new HashMap<String, Object>();
			voteMap.put("token", mSpUtil.getToken());
			voteMap.put("dingdan_id", dataList.get(position).getDingdan_id());
			String requestApi = ParamsUtils.buildParams(
					"app2/dingdan/delete_dingdan/", voteMap);
			AsyncHttpUtils.get(requestApi,
					new BaseJsonHttpResponseHandler<JSONObject>() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawJsonData,
								JSONObject errorResponse) {
							mDialog.dismissWithAnimation();
							showToast("删除失败");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String stringResult, JSONObject response) {
							mDialog.dismissWithAnimation();
							// The row is removed only when ResponseUtils.isOperationErr returns
							// true for the raw body, and only then is the "update_count" broadcast
							// sent.
							if (ResponseUtils.isOperationErr(
									MineOrderListActivity.this, stringResult)) {
								dataList.remove(position);
								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								}

								Intent intent = new Intent();
								intent.setAction("update_count");
								sendBroadcast(intent);
							}
						}

						// parseResponse returns null, so the response argument is always null and
						// both handlers read the raw string instead.
						@Override
						protected JSONObject parseResponse(String rawJsonData,
								boolean isFailure) throws Throwable {
							return null;
						}
					});
		} else {
			mDialog.dismissWithAnimation();
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	@Override
	public void onBackGoods(int parentPos, int sonPos) {

	}

	@Override
	public void onDuiHuan(final int position) {
		// The total is converted to a string here and passed on unchanged through showWindow to
		// toCharge as the jine parameter.
		showWindow(position, dataList.get(position).getDingdanhao(), dataList
				.get(position).getZongjia()
				+ "");
	}

	private void showWindow(final int position, final String orderNum,
			final String price) {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_duihuan,
				null);
		// A new dialog is built on each call and stored in mDialog, which both button handlers
		// dismiss.
		mDialog = new Dialog(this, R.style.dialog_default);
		mDialog.setContentView(view);
		EditText photo_name = (EditText) view.findViewById(R.id.photos_name);
		Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		Button ok_btn = (Button) view.findViewById(R.id.confirm_btn);
		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();

				// The dialog closes before the request is sent, so the result of the exchange is
				// reported only by toast.
				toCharge(position, orderNum, price);
			}
		});
		mDialog.show();
	}

	protected void toCharge(final int position, String orderNum,
			String totalMoney) {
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
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawJsonData,
								JSONObject errorResponse) {
							showToast("兑换失败");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String stringResult, JSONObject response) {
							try {
								JSONObject resultAllata = new JSONObject(
										stringResult);
								int errcode = resultAllata.getInt("errcode");
								String errdesc = resultAllata
										.getString("errdesc");
								// On errcode 0 the row's zhuangtai is set to "2" locally and the
								// list is redrawn, without reloading from the server. Any other
								// code shows errdesc.
								if (errcode == 0) {
									showToast("兑换成功");
									dataList.get(position).setZhuangtai("2");
									if (mAdapter != null) {
										mAdapter.notifyDataSetChanged();
									}
								} else {
									showToast(errdesc);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						protected JSONObject parseResponse(String rawJsonData,
								boolean isFailure) throws Throwable {
							return null;
						}
					});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	/**
	 * 广播接收者 接收 "退货"广播请求事件
	 */
	private class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals("Back_Goods")) { // 退货
					// Both extras default to -1, so the update runs only when the sender supplied
					// both. parrentPos selects the order and position selects the line inside its
					// dingdan_mx. For example, parrentPos 2 and position 0 mark the first line of
					// the third order with tuihuo_zhuangtai "1".
					int position = intent.getIntExtra("position", -1);
					int parrentPos = intent.getIntExtra("parrentPos", -1);
					if (position != -1 && parrentPos != -1) {
						dataList.get(parrentPos).getDingdan_mx()
								.get(position).setTuihuo_zhuangtai("1");
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
}
