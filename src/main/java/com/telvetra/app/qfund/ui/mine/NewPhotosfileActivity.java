/*
 * Creates a new photo album. The user enters a name, picks a date from a drop-down picker and may
 * add a description, and the values are sent as a GET request with the session token. checkInput
 * copies the trimmed field values into folderName, createTime and desc, and savingFolder reads
 * those fields, so validation must run first. When the server returns a folder, a refreshPhotos
 * broadcast is sent, the upload screen is opened with that folder, and this screen closes.
 */
package com.telvetra.app.qfund.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.modle.get.PhotoFolderBean;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.user.widget.DatePickerWindow;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class NewPhotosfileActivity extends BaseFragmentActivity implements View.OnClickListener,
		DatePickerWindow.OnClickConfirmListener {

	private EditText photo_name;// 俱乐部图册名称
	private RelativeLayout time_btn;// 创建俱乐部时间按钮
	private EditText photo_desc;// 俱乐部描述编辑框
	private TextView save;
	private TextView create_time;// 创建俱乐部时间

	private String folderName;// 图册名称
	private String createTime;// 创建时间
	private String desc;// 简介

	/**
	 * Created anew on each tap of the time row; its confirm callback is onClickOkDate.
	 */
	private DatePickerWindow dateWindow = null;

	/**
	 * Filled from a successful create response and handed to the upload screen as the folder_bean
	 * extra.
	 */
	private PhotoFolderBean folderBean;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_club_create_photos);
	}

	@Override
	protected void onInit() {
		photo_name = (EditText) findViewById(R.id.club_photos_name);
		photo_desc = (EditText) findViewById(R.id.club_photos_desc);
		time_btn = (RelativeLayout) findViewById(R.id.club_photos_time_btn);
		create_time = (TextView) findViewById(R.id.club_photos_create_time);
		time_btn.setOnClickListener(this);
		save = (TextView) findViewById(R.id.create_photos);
		save.setOnClickListener(this);
	}

	@Override
	protected void onData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_photos:
			if (checkInput()) {
				savingFolder();
			}
			break;
		case R.id.club_photos_time_btn:
			// Each tap builds a new picker and anchors it below the tapped row.
			dateWindow = new DatePickerWindow(this, "请选择时间", this);
			dateWindow.showAsDropDown(v);
			break;
		default:
			break;
		}

	}

	private void savingFolder() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			// 添加参数
			HashMap<String, Object> scoreMap = new HashMap<String, Object>();
			scoreMap.put("token", mSpUtil.getToken());
			scoreMap.put("date", createTime);
			scoreMap.put("folder_name", folderName);
			scoreMap.put("description", desc);

			// Parameters are folded into the URL, so this request is a GET with a query string
			// rather than a form post.
			String scoreUrl = ParamsUtils.getResponseStr("app2/my/create_group_pic_folder/", scoreMap);
			AsyncHttpUtils.get(scoreUrl, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
					// A null result means the response yielded no folder, and nothing further
					// happens on screen from here.
					folderBean = ResponseUtils.getFolderInfo(NewPhotosfileActivity.this, rawJsonResponse);
					if (folderBean != null) {
						toUpPhotos();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
						JSONObject response) {
					ShowToast.showShort(NewPhotosfileActivity.this, R.string.net_break);
					
				}

				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					// Returning null leaves the typed response argument null; only the raw string
					// is used.
					return null;
				}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	/**
	 * 跳转至上传照片页面
	 */
	protected void toUpPhotos() {
		// Receivers registered for the refreshPhotos action are notified before the upload screen
		// starts.
		Intent broad = new Intent("refreshPhotos");
		sendBroadcast(broad);
		Intent intent = new Intent();
		intent.setClass(NewPhotosfileActivity.this, PhotoUpActivity.class);
		intent.putExtra("folder_bean", folderBean);
		intent.putExtra("type", "create");
		startActivity(intent);
		finish();
	}

	// 检测输入是否合法
	private boolean checkInput() {
		folderName = photo_name.getText().toString().trim();
		createTime = create_time.getText().toString().trim();
		desc = photo_desc.getText().toString().trim();
		// The name is required and shown as a field error. The date counts as missing while its
		// text still equals the placeholder "请选择", since onClickOkDate is the only code here that
		// replaces it. An empty description is allowed.
		if (TextUtils.equals("", folderName)) {
			photo_name.setError("相册名称不能为空");
		} else if (TextUtils.equals("请选择", createTime)) {
			showToast("请选择创建时间");
		} else {
			return true;
		}
		return false;
	}

	public void finish(View view) {
		finish();
	}

	@Override
	public void onClickOkDate(String strDate) {
		// Writing the picked date into the label is what lets checkInput see a chosen date.
		create_time.setText(strDate);

	}

}
