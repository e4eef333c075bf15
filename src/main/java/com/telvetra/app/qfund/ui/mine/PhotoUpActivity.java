/*
 * Shows one album's pictures in a grid and uploads or deletes pictures in it; for the owner, the
 * grid ends with a placeholder entry whose fileUrl is "Add_Button". onData chooses the mode from
 * the "type" extra: "create" for a new, empty folder and "Files" for an existing album, whose
 * pictures fill mediaList and bigUrls. Tapping the placeholder opens the image picker under
 * request code 264. onActivityResult then starts one POST per chosen image, and finishUpload
 * counts the replies so the grid and progress update once per batch. Albums are counted against 20
 * pictures, and photoLimit tracks how many more can be picked (at most 9). A completed batch or a
 * delete broadcasts "refreshPhotos".
 */
package com.telvetra.app.qfund.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.telvetra.app.modle.get.MediaInfo;
import com.telvetra.app.modle.get.PhotoFilesBean;
import com.telvetra.app.modle.get.PhotoFolderBean;
import com.telvetra.app.modle.get.PicItem;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.PictureUtil;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.PictureAdapter;
import com.telvetra.app.widget.scanpicture.ScanPictureActivity;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 上传相片
 */
public class PhotoUpActivity extends BaseFragmentActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

	/**
	 * Read in onData with a default of true, so only callers that pass false get a read-only view.
	 */
	public static final String IS_THE_OWNER = "is_the_owner";
	// 相册名称
	private TextView fileTitle;
	private TextView count;
	// 相册对象
	private PhotoFolderBean folderBean;

	private GridView mListview;
	private PictureAdapter mAdapter = null;
	/**
	 * Holds the pictures and, while the viewer owns the album and there is room, the trailing
	 * "Add_Button" placeholder; the adapter shares this list.
	 */
	private List<MediaInfo> mediaList = new ArrayList<MediaInfo>();

	private String folderId;
	private PhotoFilesBean getPhotos;
	private ImagePicker imagePicker;
	/**
	 * Full-size URLs at the same indexes as the pictures in mediaList; the viewer opens them by
	 * grid position.
	 */
	private ArrayList<String> bigUrls = new ArrayList<String>();

	/**
	 * Counts finished uploads in the current batch; finishUpload resets it to 0 when the batch
	 * completes.
	 */
	private int upSize = 0;
	/**
	 * Most images the next pick may select: 9 by default, lower when the album is near 20.
	 */
	private int photoLimit = 9;
	private boolean isOwner;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());
		imagePicker.setShowCamera(true);
		imagePicker.setCrop(false);
		imagePicker.setSaveRectangle(true);
		// Overwritten with photoLimit in onData and before each pick.
		imagePicker.setSelectLimit(9); 
		imagePicker.setMultiMode(true);
		
		setContentView(R.layout.aty_upclub_picture);
	}

	@Override
	protected void onInit() {
		fileTitle = (TextView) findViewById(R.id.file_title);
		count = (TextView) findViewById(R.id.pic_count);
		mListview = (GridView) findViewById(R.id.picture_gridview);
		mListview.setOnItemClickListener(this);
		mListview.setOnItemLongClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onData() {
		String type = getIntent().getStringExtra("type");
		isOwner = getIntent().getBooleanExtra(IS_THE_OWNER, true);
		// A missing type closes the screen; any other unmatched type leaves the grid without an
		// adapter.
		if (type == null) {
			finish();
		} else if (type.equals("create")) {
			folderBean = (PhotoFolderBean) getIntent().getSerializableExtra("folder_bean");
			if (folderBean == null) {
				finish();
			} else {
				folderId = folderBean.getFolder_id();
				fileTitle.setText(folderBean.getFolder_name());
				initPhotosButton();
			}
		} else if (type.equals("Files")) {
			getPhotos = (PhotoFilesBean) getIntent().getSerializableExtra("FilePhotos");
			if (getPhotos != null) {
				folderId = getPhotos.getId();
				fileTitle.setText(getPhotos.getFolder_name());
				// The album's URL list replaces the empty default, keeping it aligned with the
				// pictures added below.
				bigUrls = (ArrayList<String>) getPhotos.getBigUrls();
				for (int i = 0; i < getPhotos.getPics().size(); i++) {
					MediaInfo item = new MediaInfo();
					item.setDataId(((PicItem) getPhotos.getPics().get(i)).getId());
					item.setFileUrl(((PicItem) getPhotos.getPics().get(i)).getPic());
					mediaList.add(item);
				}
				// With 14 pictures, 20 - 14 = 6 < 9, so the limit becomes 6; with 5 pictures, 15
				// is not below 9 and the limit stays 9.
				if (20 - mediaList.size() < 9) {
					photoLimit = 20 - mediaList.size();
					imagePicker.setSelectLimit(photoLimit);
				}
				initPhotosButton();
			} else {
				finish();
			}
		}

	}

	protected void initPhotosButton() {
		// The count is taken before the placeholder is added, so it shows pictures only.
		count.setText(mediaList.size()+"/20");
		if(isOwner){
			// At 20 pictures no placeholder is added, so no further picks can start.
			if(mediaList.size()<20){
				MediaInfo add_btn = new MediaInfo();
				add_btn.setFileUrl("Add_Button");
				mediaList.add(add_btn);
			}
		}
		mAdapter = new PictureAdapter(this,mediaList);
		mListview.setAdapter(mAdapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The placeholder opens the picker with the current limit; the result returns under code
		// 264.
		if (mediaList.get(position).getFileUrl().equals("Add_Button")) {
			imagePicker.setSelectLimit(photoLimit);
			Intent intent = new Intent(this, ImageGridActivity.class);
			startActivityForResult(intent, 264);
		} else {
			Intent intent = new Intent(this, ScanPictureActivity.class);
			intent.putExtra("image_urls", bigUrls);
			// The placeholder is last, so a picture's position is also its index in bigUrls.
			intent.putExtra("image_index", position);
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Long presses on the placeholder, or by non-owners, are consumed but show no dialog.
		if (!mediaList.get(position).getFileUrl().equals("Add_Button")&&isOwner) {
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
			.setTitleText("是否要删除该照片？")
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
							// The delete request starts and the dialog closes at once, without
							// waiting for the reply.
							loadingDelete(position,mediaList.get(position).getDataId());
							mDialog.dismissWithAnimation();
						}
					}).show();
		}
		return true;
	}

	private void loadingDelete(final int position, String deleteId) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("token", mSpUtil.getToken());
			map.put("id",deleteId);
			String requestUrl = ParamsUtils.getResponseStr("app2/my/delete_group_pic/", map);
			AsyncHttpUtils.get(requestUrl, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					return null;
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
					// A true result is treated as a successful delete.
					if (ResponseUtils.isOperationErr(mContext, rawJsonResponse)) {
						mediaList.remove(position);
						// Removing from bigUrls at the same index keeps the two lists aligned.
						bigUrls.remove(position);
						photoLimit++;
						// At 20 pictures the placeholder was missing; after a delete the last
						// entry is a picture, so the placeholder is added back.
						if(!mediaList.get(mediaList.size()-1).getFileUrl().equals("Add_Button")){
							MediaInfo add_btn = new MediaInfo();
							add_btn.setFileUrl("Add_Button");
							mediaList.add(add_btn);
						}
						// The placeholder is now last, so subtracting 1 gives the picture count.
						count.setText(mediaList.size()-1+"/20");
						mAdapter.notifyDataSetChanged();
						Intent intent = new Intent("refreshPhotos");
						sendBroadcast(intent);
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
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the picker's request 264 that carry items are handled.
		if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == 264) {
			ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
			if(images!=null&&images.size()>0){
				showSweetProgress("正在上传...",false);
				for (ImageItem item : images) {
					// Each image is a separate request, and every request gets the batch size so
					// finishUpload knows when all have returned.
					upLoadphotos(item.path, images.size());
				}
			}
		}
	}

	private void upLoadphotos(String fileName, final int size) {
		try {
			RequestParams params = new RequestParams();
			params.put("token", mSpUtil.getToken());
			params.put("folder_id", folderId);
			// The image is scaled first; if the scaled file is missing or empty, the request is
			// still sent, without a file.
			File file = PictureUtil.scalImageFile(fileName);
			if (file.exists() && file.length() > 0) {
				params.put("uploadfile", file);
			}

			AsyncHttpUtils.post("app2/my/add_group_pic/",
					params, new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
							return null;
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
							
							MediaInfo mediaInfo = ResponseUtils.getPhotoInfo(PhotoUpActivity.this, rawJsonResponse);
							if(mediaInfo!=null){
								// The new picture goes at the last index, just before the
								// placeholder.
								mediaList.add(mediaList.size()-1, mediaInfo);
								// The constant 21 allows for the placeholder: after the insert, 16
								// entries (15 pictures) give 21 - 16 = 5, so the limit becomes 5.
								if(21 - mediaList.size() < 9){
									photoLimit = 21 - mediaList.size();
								}
								bigUrls.add(mediaInfo.getBigFileUrl());
							}else{
								// A reply that does not parse hides the progress.
								hidingSweetProgress();
							}
							
							finishUpload(size);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								String rawJsonData, JSONObject errorResponse) {
							hidingSweetProgress();
							finishUpload(size);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			// A thrown exception still counts as a finished upload, so the batch can complete.
			finishUpload(size);
		}
	}

	private void finishUpload(int size) {
		upSize++;
		// The batch finishes once every upload in it has returned or failed. upSize is then
		// reset for the next pick.
		if(upSize == size){
			hidingSweetProgress();
			upSize = 0;
			// Subtracts 1 for the placeholder entry.
			count.setText(mediaList.size()-1+"/20");
			// A limit of 0 means the album is full, so the trailing placeholder is removed.
			if(photoLimit == 0){
				mediaList.remove(mediaList.size()-1);
			}
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
			
			// Tells the album list to reload so its picture data matches.
			Intent intent = new Intent("refreshPhotos");
			sendBroadcast(intent);
		}
	}

	public void onBack(View v) {
		finish();
	}
}
