/*
 * Form screen for creating a new address or editing an existing one. When an AddressBean arrives
 * under ADDRESSDATA, its ids and fields fill the form; otherwise the ids stay empty strings.
 * Region choice goes through a popup built from the bundled city_data.json asset, and its confirm
 * callback turns the chosen index path into the province, city and district ids kept in fields.
 * Saving validates the inputs, sends every field with the token as a GET request, and on an
 * accepted response returns RESULT_OK and closes.
 */
package com.telvetra.app.qfund.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.afinalcache.ACache;
import com.telvetra.app.modle.get.AddressBean;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.user.address.Cityinfo;
import com.telvetra.app.user.address.SelectAddressWindow;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 添加或修改地址
 */
public class AddModifyAddressActivity extends BaseFragmentActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		SelectAddressWindow.OnConfirmSelectListener, AsyncCacheHttpForGet.LoadOverListener{

	private Button saveAddress;
	private TextView address;
	private EditText name;
	private EditText phoneNum;
	private EditText addrDetail;
	private EditText mailCode;
	private CheckBox checkBox;
	
	/**
	 * Ids sent on save; they stay empty when creating an address, and onConfirmSelect replaces the
	 * three region ids whenever a region is picked.
	 */
	private String addressId = "";
	private String provinceId = "";
	private String cityId = "";
	private String districtId = "";
	// 地址的标记
	public static final String ADDRESSDATA = "address_bean";

	// 数据实体类
	private AddressBean data;

	// 常用地址 0、1
	private String checked = "0";

	
	// 选择地址对话框
	private SelectAddressWindow addressWindow = null;
	
	/**
	 * Holds the raw bytes of the city asset that initAddressWidow reads, which are then parsed as
	 * a string.
	 */
	private ByteArrayOutputStream baos;
	private ACache mcache;
	
	/**
	 * Static, so every instance shares it, and each initAddressWidow call replaces it;
	 * onConfirmSelect looks up ids by index in this list, so it must match the list the popup was
	 * built from.
	 */
	private static List<Cityinfo> province_list = new ArrayList<Cityinfo>();
	/**
	 * Index path from the last region pick, split from the popup's comma-separated id.
	 */
	private String[] ids;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_create_new_address);
	}

	protected void onInit() {
		saveAddress = (Button) findViewById(R.id.saveAddress);
		name = (EditText) findViewById(R.id.edit_addr_name_input);
		phoneNum = (EditText) findViewById(R.id.edit_addr_phone_input);
		address = (TextView) findViewById(R.id.edit_addr_area_input);
		addrDetail = (EditText) findViewById(R.id.edit_addr_detail_input);
		mailCode = (EditText) findViewById(R.id.edit_addr_mailcode_input);
		checkBox = (CheckBox) findViewById(R.id.set_default);

		address.setOnClickListener(this);
		saveAddress.setOnClickListener(this);
		checkBox.setOnCheckedChangeListener(this);
	}

	/**
	 * Writes into the views found in onInit, so onInit must have run before this.
	 */
	protected void onData() {
		// 获取地址的实体类
		data = (AddressBean) getIntent().getSerializableExtra(ADDRESSDATA);
		// Null when opened from the add button in AddressManageActivity, which starts this screen
		// with no extra.
		if (data != null) {
			
			addressId = data.getDizhi_id();
			provinceId = data.getProvince_id();
			cityId = data.getCity_id();
			districtId = data.getDistrict_id();
			
			name.setText(data.getLianxiren());
			phoneNum.setText(data.getLianxidianhua());
			// Builds the label by joining the three region names with single spaces, so the label
			// is not empty and checkOk's region check passes without a new pick.
			address.setText(data.getProvince_name()+" "+data.getCity_name()+" "+data.getDistrict_name());
			addrDetail.setText(data.getDizhi());
			
			// setChecked fires onCheckedChanged when the state changes, which is how "checked"
			// picks up "1"; leaving the box unchecked keeps the default "0".
			if(TextUtils.equals(data.getChangyong(), "1")){
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			
		}
		
		// Built in both modes, so an edited address can still get a new region.
		initAddressWidow();
		
	}
	
	/**
	 * 从 assets 中读取省、市、县数据并创建选择窗口
	 */
	private void initAddressWidow(){
		
		mcache = ACache.get(this);
		
		InputStream in;
		try {
			in = getAssets().open("city_data.json");
			baos = new ByteArrayOutputStream(); 
			int i;
			// Copies one byte at a time until read returns -1 at end of stream.
			while((i = in.read()) != -1){
				baos.write(i);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		System.out.println(baos.toString());
		province_list = ResponseUtils.getCitys(this, baos.toString());
		
		// With no parsed provinces the popup stays null, and a tap on the region field calls
		// initAddressWidow again instead of showing it.
		if(province_list != null && province_list.size() > 0){
			addressWindow = new SelectAddressWindow(this, province_list, this, 3);
		}
	}
	
	private void loadingCitys() {
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp("app/common/get_all_province_city_district", this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saveAddress:
			// 保存地址
			if (checkOk()) {
				saveAddress();
			}
			break;
		case R.id.edit_addr_area_input:
			// The popup opens under the tapped region field.
			if(addressWindow != null){
				addressWindow.showAsDropDown(v);
			} else {
				initAddressWidow();
			}
			break;
		}
	}

	/**
	 * 保存地址
	 */
	private void saveAddress() {
		// Without a network only the net_break toast is shown and no request is sent.
		if (NetWorkUtils.isNetworkAvailable(AddModifyAddressActivity.this)) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			params.put("dizhi_id", addressId);
			params.put("province_id", provinceId);
			params.put("city_id", cityId);
			params.put("district_id", districtId);
			params.put("lianxiren", name.getText().toString().trim());
			params.put("lianxidianhua", phoneNum.getText().toString().trim());
			params.put("dizhi", addrDetail.getText().toString().trim());
			params.put("youbian", mailCode.getText().toString().trim());
			// "1" or "0", kept in step with the checkbox by onCheckedChanged.
			params.put("changyong", checked);
			
			String requestApi = ParamsUtils.buildParams(
					"app2/dizhi/save_dizhi/", params);

			AsyncHttpUtils.get(requestApi,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						protected JSONObject parseResponse(String rawJsonData,
								boolean isFailure) throws Throwable {
							// Returning null means the typed response is always null, so onSuccess
							// works only from the raw JSON string.
							return null;
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse,
								JSONObject response) {
							// Only when ResponseUtils.isOperationErr returns true is the save
							// treated as done; otherwise the screen stays open.
							if(ResponseUtils.isOperationErr(AddModifyAddressActivity.this, rawJsonResponse)){
								showToast("保存成功");
								Intent intent = new Intent();
								// AddressManageActivity reloads only on RESULT_OK with a non-null
								// Intent, so this empty Intent is still needed.
								setResult(Activity.RESULT_OK, intent);
								finish();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawJsonData,
								JSONObject errorResponse) {
							showToast("服务器忙，请稍后再试");
						}
					});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}

	}

	/**
	 * 检查输入的数据
	 * 
	 * @return true-合理 false-不合理
	 */
	private boolean checkOk() {
		// Checks run in order and stop at the first failure, which gets the only toast; e.g. an
		// empty name and an empty phone show just the name message.
		boolean isOk = true;
		if ("".equals(name.getText().toString().trim())) {
			isOk = false;
			showToast("姓名不能为空");
		} else if ("".equals(phoneNum.getText().toString().trim())) {
			isOk = false;
			showToast("手机号不能为空");
		} else if (!AppUtils.checkPhone(phoneNum.getText().toString().trim())) {
			isOk = false;
			showToast("手机号不正确");
		} else if ("".equals(address.getText().toString().trim())) {
			isOk = false;
			showToast("所在区域不能为空");
		} else if ("".equals(addrDetail.getText().toString().trim())) {
			isOk = false;
			showToast("详细地址不能为空");
		}
		return isOk;
	}
	
	public void finish(View view){
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps "checked" equal to the box state, as "1" or "0".
		if(isChecked){
			checked = "1";
		} else {
			checked = "0";
		}
	}

	@Override
	public void onConfirmSelect(String data, String id) {
		// The id is a comma-separated index path; e.g. "2,0,5" picks province 2, city 0 of that
		// province and district 5 of that city, and each level's id is read from province_list.
		ids = id.split(",");
		provinceId = province_list.get(Integer.valueOf(ids[0])).getId();
		cityId = ((Cityinfo) province_list.get(Integer.valueOf(ids[0])).getCityInfos().get(Integer.valueOf(ids[1]))).getId();
		districtId = ((Cityinfo) ((Cityinfo) province_list.get(Integer.valueOf(ids[0])).getCityInfos().get(Integer.valueOf(ids[1]))).getCityInfos().get(Integer.valueOf(ids[2]))).getId();
		// Shows the popup's text for the pick, which is also what checkOk tests for the region.
		address.setText(data);
	}

	@Override
	public void onOverResult(String request, String result) {
		
	}
}
