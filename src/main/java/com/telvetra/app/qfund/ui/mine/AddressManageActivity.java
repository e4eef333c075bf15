/*
 * Lists the user's saved addresses, fetched through AsyncCacheHttpForGet, in one of two modes
 * chosen by the ADDRESSTYPE extra. Tapping a row opens AddModifyAddressActivity with that address,
 * and the add button opens it empty; a RESULT_OK with data from either reloads the list. A long
 * press asks for confirmation, then deletes the address on the server and drops the row locally.
 * In "select_address" mode the adapter's check callback returns the chosen AddressBean as
 * "AddressInfo" and closes the screen.
 */
package com.telvetra.app.qfund.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.modle.get.AddressBean;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.AddressAdapter;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 地址管理管理
 */
public class AddressManageActivity extends BaseFragmentActivity implements AsyncCacheHttpForGet.LoadOverListener, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AddressAdapter.onCheckListener {

	/**
	 * Intent extra key for the mode; without it the screen closes in onData.
	 */
	public static final String ADDRESSTYPE = "address_type";
	
	/**
	 * Replaced in onData by the extra's value.
	 */
	private String addressType = "manage_address";
	
	private ListView mListview;
	private AddressAdapter mAdapter;

	/**
	 * Id of the address to show as chosen in select mode, read from the "checkedId" extra.
	 */
	private String checkedId;

	/**
	 * Every row position used by delete, click and check indexes into this list, so it must stay
	 * in the same order as the adapter's rows.
	 */
	private List<AddressBean> dataList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_address_manage);
	}

	protected void onInit() {
		mListview = (ListView) findViewById(R.id.listview);

		mListview.setOnItemClickListener(this);
		mListview.setOnItemLongClickListener(this);
		
		findViewById(R.id.addAddress).setOnClickListener(this);
	}

	protected void onData() {
		addressType = getIntent().getStringExtra(ADDRESSTYPE);
		// A missing mode closes the screen before any request is made.
		if(addressType == null)
			finish();
		else {
			
			if(addressType.equals("select_address")){
				checkedId = getIntent().getStringExtra("checkedId");
			}
			
			loadingData();
		}
	}

	private void loadingData() {
		
		HashMap<String, Object> getMap = new HashMap<String, Object>();
		getMap.put("token", mSpUtil.getToken());

		String requestUrl = ParamsUtils.buildParams("app2/dizhi/list_dizhi/", getMap);

		AsyncCacheHttpForGet.getInstance(this);
		// The response arrives in onOverResult.
		AsyncCacheHttpForGet.getCacheHttp(requestUrl, this);
		
	}
	
	public void finish(View view){
		finish();
	}

	@Override
	public void onOverResult(String request, String result) {
		List<AddressBean> list = ResponseUtils.getAddressList(this, result);
		// A null or empty result leaves the current list and adapter as they were.
		if(list != null && list.size() > 0){
			dataList = list;
			showList();
		}
	}

	/**
	 * Builds a fresh adapter from dataList on each load and applies checkedId again in select
	 * mode.
	 */
	private void showList() {
		if(mAdapter != null){
			mAdapter = null;
		} 
		mAdapter = new AddressAdapter(this, dataList, addressType);

		if(addressType.equals("select_address")){
			if(!TextUtils.isEmpty(checkedId))
				mAdapter.setCheckId(checkedId);
		}
		
		mAdapter.setCheckListener(this);

		mListview.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addAddress:
			Intent intent = new Intent();
			intent.setClass(this, AddModifyAddressActivity.class);
			// onActivityResult does not check the request code, so this add flow and the edit flow
			// from onItemClick are handled the same way.
			startActivityForResult(intent, 0x64);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both a new and an edited address come back with RESULT_OK and a non-null Intent from
		// AddModifyAddressActivity.
		if(resultCode == Activity.RESULT_OK){
			if(data != null){
				loadingData();
			}
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
		.setTitleText("是否要删除条目")
		.setCancelText("取消")
		.setConfirmText("确定")
		.showCancelButton(true)
		.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
		    @Override
		    public void onClick(SweetAlertDialog mDialog) {
		    	mDialog.dismissWithAnimation();
		    }
		})
		.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			
			@Override
			public void onClick(final SweetAlertDialog mDialog) {
				// The confirm press turns the dialog into a progress state that cannot be
				// cancelled, then starts the delete.
				mDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
				mDialog.setTitleText("正在删除记录")
				.showCancelButton(false)
				.setCancelable(false);
				// The dialog becomes a non-cancellable progress state while the delete runs, and
				// it is dismissed once the delete ends.
				mDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
				loadingDelete(position, mDialog);
			}
		}).show();
		// Returning true consumes the long press, so onItemClick is not also fired for it.
		return true;
	}

	protected void loadingDelete(final int position, final SweetAlertDialog mDialog) {
		if (NetWorkUtils.isNetworkAvailable(AddressManageActivity.this)) {
			HashMap<String, Object> voteMap = new HashMap<String, Object>();
			voteMap.put("token", mSpUtil.getToken());
			// Reads the id at the position captured when the long press happened.
			voteMap.put("dizhi_id", dataList.get(position).getDizhi_id());
			
			String requestApi = ParamsUtils.buildParams(
					"app2/dizhi/delete_dizhi/", voteMap);

			AsyncHttpUtils.get(requestApi,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						protected JSONObject parseResponse(String rawJsonData,
								boolean isFailure) throws Throwable {
							return null;
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, JSONObject response) {
							// The dialog is dismissed in every outcome: success, failure and no
							// network.
							mDialog.dismissWithAnimation();
							if(ResponseUtils.isOperationErr(AddressManageActivity.this, rawJsonResponse)){
								// Removes the row locally instead of reloading the list, which
								// keeps positions in line with the adapter.
								dataList.remove(position);
								if(mAdapter != null)
									mAdapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawJsonData,
								JSONObject errorResponse) {
							mDialog.dismissWithAnimation();
						}
					});
		} else {
			mDialog.dismissWithAnimation();
			ShowToast.showShort(this, R.string.net_break);
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(this, AddModifyAddressActivity.class);
		// The bean goes in as the extra, so the edit form opens filled and saves under its
		// dizhi_id.
		intent.putExtra(AddModifyAddressActivity.ADDRESSDATA, dataList.get(position));
		startActivityForResult(intent, 0xc8);
	}

	@Override
	public void onCheck(int position) {

		// Marks the row as chosen, then returns at once with that address.
		mAdapter.setCheckId(dataList.get(position).getDizhi_id());
		mAdapter.notifyDataSetChanged();
		
		// Reuses the launching Intent as the result, so its extras travel back along with
		// AddressInfo.
		Intent intent = getIntent();
		intent.putExtra("AddressInfo", dataList.get(position));
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
