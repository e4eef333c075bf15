/*
 * Shows a grid of the photo albums owned by the user id passed in the intent, loaded through the
 * cached GET helper, and lets the owner create and delete albums. onCreate registers a receiver
 * for the "refreshPhotos" broadcast, which reloads the list. onData starts the first load, and
 * onOverResult passes the parsed result to showList. Owner-only actions (the create button and
 * long-click delete) depend on comparing user_id with the logged-in id from mSpUtil. Tapping an
 * album, or creating one, opens PhotoUpActivity with the album bean.
 */
package com.telvetra.app.qfund.ui.mine;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.modle.get.PhotoFilesBean;
import com.telvetra.app.modle.get.PhotoFolderBean;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.PhotoFileAdapter;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 相册列表
 */
public class PhotoFilesActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AsyncCacheHttpForGet.LoadOverListener, AdapterView.OnItemLongClickListener {

	/**
	 * Null until the first page arrives; showList builds a new adapter on every first-page load,
	 * and the delete callback checks for null before refreshing it.
	 */
	private PhotoFileAdapter mAdapter = null;
	/**
	 * The adapter is built on this same list object, so an add or remove here followed by
	 * notifyDataSetChanged changes the grid.
	 */
	private List<PhotoFilesBean> dataList;

	private String user_id;
	private String folderName;// 相冊名稱
	private PhotoFolderBean folderBean;
	
	/**
	 * Intent extra key for the owner id; if it is missing or empty, onCreate finishes the screen.
	 */
	public final static String USERID = "user_id";// 相册拥有者
	public final static String USERNick= "user_nick";// 相冊拥有者的昵称

	private Button create;
	private GridView fileView;
	
	private TextView title;
	private String nickName;
	/**
	 * Sent with every request; any value other than 1 makes showList append to the grid instead of
	 * replacing it.
	 */
	private int page = 1;
	private Dialog mDialog;
	/**
	 * Stays null when onCreate finishes early, which is why onDestroy checks it before
	 * unregistering.
	 */
	private PictureReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user_id = getIntent().getStringExtra(USERID);
		nickName = getIntent().getStringExtra(USERNick);
		
		// With no owner id there is nothing to load, so the layout and the receiver are skipped.
		if ( TextUtils.isEmpty(user_id)) {
			finish();
		} else {
			setContentView(R.layout.aty_club_photo_file);
			IntentFilter intentFilter = new IntentFilter();
    		receiver = new PictureReceiver();
    		// PhotoUpActivity and toUpPhotos send this same action after uploads and deletes, so
    		// changes made there reload this list.
    		intentFilter.addAction("refreshPhotos");
    		registerReceiver(receiver, intentFilter);  
		}
	}

	private class PictureReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("refreshPhotos")) {
				loadingData();
			}
		}
	}
	
	@Override
	protected void onInit() {
		title = (TextView) findViewById(R.id.title);
		fileView = (GridView) findViewById(R.id.photo_file_view);
		fileView.setOnItemClickListener(this);
		// Long-press deletion is wired only when the albums are the viewer's own.
		if (TextUtils.equals(user_id, mSpUtil.getUserId())) {
			fileView.setOnItemLongClickListener(this);
		}
		create = (Button) findViewById(R.id.create_photos);
		create.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		if (!TextUtils.equals(user_id, mSpUtil.getUserId())) {
			create.setVisibility(View.GONE);
		}
		// The nickname title is used only for someone else's albums; the owner keeps the layout's
		// default title.
		if (!TextUtils.isEmpty(nickName) && !TextUtils.equals(user_id, mSpUtil.getUserId())) {
			title.setText(nickName + "的相册");
		}
		loadingData();
	}

	private void loadingData() {
		showLoading();
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The owner id is sent under the key "string".
		map.put("string", user_id);
		map.put("page", page);

		String requestApi = ParamsUtils.getResponseStr("app2/my/get_group_pics/", map);

		// getInstance is called before the static getCacheHttp, and the result comes back through
		// onOverResult because this activity is passed as the LoadOverListener.
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}

	// 显示列表数据
	protected void showList(List<PhotoFilesBean> getlist) {
		// Later pages are appended to the existing list, and the create button's visibility is
		// left unchanged.
		if (page != 1) {
			for (PhotoFilesBean item : getlist) {
				dataList.add(item);
			}

			mAdapter.notifyDataSetChanged();
			return;
		}
		if (TextUtils.equals(user_id, mSpUtil.getUserId())) {// 如过相册的拥有者为自己
			// The owner can add albums only while the first page holds fewer than 10: with 9
			// albums the button shows, with 10 it hides.
			if (getlist.size() < 10) {
				create.setVisibility(View.VISIBLE);
			} else {
				create.setVisibility(View.GONE);
			}
		}

		// The parsed list becomes the backing list itself, and a fresh adapter is bound to it.
		dataList = getlist;

		if (mAdapter != null) {
			mAdapter = null;
		}

		mAdapter = new PhotoFileAdapter(this, dataList);
		fileView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_photos:
			startActivity(NewPhotosfileActivity.class);
			break;
		}
	}
	
	// 保存文件信息	
	private void savingFolder() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> scoreMap = new HashMap<String, Object>();
			scoreMap.put("token", mSpUtil.getToken());
			// Sends the current local time in the pattern yyyy-MM-dd HH:mm:ss.
			scoreMap.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			scoreMap.put("folder_name", folderName);
			scoreMap.put("description", "");
			String requestApi = ParamsUtils.getResponseStr("app2/my/create_group_pic_folder/", scoreMap);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					return null;
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
					// The upload screen opens only if the reply parses into a folder bean;
					// otherwise nothing happens.
					folderBean = ResponseUtils.getFolderInfo(PhotoFilesActivity.this, rawJsonResponse);
					if(folderBean != null){
						toUpPhotos();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						String rawJsonData, JSONObject errorResponse) {

				}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	protected void toUpPhotos() {
		Intent intent = new Intent();
		intent.setClass(PhotoFilesActivity.this, PhotoUpActivity.class);
		// PhotoUpActivity reads this bean back when type is "create".
		intent.putExtra("folder_bean", folderBean);
		intent.putExtra("type", "create");
		startActivity(intent);
		
		// The broadcast also reaches this activity's own PictureReceiver, so the album list
		// reloads.
		Intent broad = new Intent("refreshPhotos");
		sendBroadcast(broad);
	}

	private void showWindow() {
		
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_photos, null);
		mDialog = new Dialog(this, R.style.dialog_default);
		mDialog.setContentView(view);
		
		final EditText photoName = (EditText) view.findViewById(R.id.photos_name);

		
		Button cancel = (Button) view.findViewById(R.id.cancel_btn);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		
		Button ok = (Button) view.findViewById(R.id.confirm_btn);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The name is trimmed, so a whitespace-only name shows the field error and the
				// dialog stays open.
				folderName = photoName.getText().toString().trim();

				if (folderName.equals("")) {
					photoName.setError("相册名称不能为空");
				} else {
					mDialog.dismiss();
					savingFolder();
				}
			}
		});
		
		mDialog.show();
	}

	public void finish(View view) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, PhotoUpActivity.class);
		intent.putExtra("type", "Files");
		// The grid is bound to dataList, so the clicked position indexes it directly.
		intent.putExtra("FilePhotos", dataList.get(position));
		if (!TextUtils.equals(user_id, mSpUtil.getUserId())) {
			// The extra is set only for non-owners; PhotoUpActivity treats a missing extra as
			// owner.
			intent.putExtra(PhotoUpActivity.IS_THE_OWNER, false);
		}
		startActivity(intent);
	}

	@Override
	public void onOverResult(String request, String result) {
		hideLoading();
		// Loading is hidden first; if parsing yields null, the current grid is kept.
		List<PhotoFilesBean> getlist = ResponseUtils.getClubPicList(this, result);
		if (getlist != null) {
			showList(getlist);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// On confirm the dialog turns itself into a progress dialog and stays open until the
		// delete request finishes.
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
		.setTitleText("是否要删除此相册")
		.setCancelText("取消")
		.setConfirmText("确定")
		.showCancelButton(true)
		.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog mDialog) {
				mDialog.dismissWithAnimation();
			}
		})
		.setConfirmClickListener(  
				new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog mDialog) {
						mDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));  
						mDialog.setTitleText("正在删除").showCancelButton(false).setCancelable(false);
						mDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
						loadingDelete(position,mDialog);
				}
			}).show();
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	private void loadingDelete(final int position,final SweetAlertDialog mDialog) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> voteMap = new HashMap<String, Object>();
			voteMap.put("token", mSpUtil.getToken());
			// The folder id is read from the captured position when the request is built.
			voteMap.put("folder_id", dataList.get(position).getId());

			String requestApi = ParamsUtils.buildParams("app2/my/delete_group_pic_folder/", voteMap);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					return null;
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
					// When isOperationErr returns true, the album is removed locally; in every
					// case the dialog is dismissed.
					if (ResponseUtils.isOperationErr(PhotoFilesActivity.this, rawJsonResponse)) {
						mDialog.dismissWithAnimation();
						dataList.remove(position);
						// After a delete there are fewer albums, so the create button is shown
						// again.
						if(create.getVisibility() == View.GONE){
							create.setVisibility(View.VISIBLE);
						}
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					} else {
						mDialog.dismissWithAnimation();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						String rawJsonData, JSONObject errorResponse) {
					// A failed request closes the progress dialog and shows the network toast.
					mDialog.dismissWithAnimation();
					ShowToast.showShort(PhotoFilesActivity.this, R.string.net_break);
				}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 没有用户 id 时未注册广播
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
}
