/*
 * Lets the user fill in and save their profile: nickname, real name, ID card number, a unique ID,
 * an avatar and an ID card photo. The server's user info fills the form, and a UserInfo cached in
 * ACache under "UserInfos_cache_file" decides which fields stay editable. Images are picked
 * through the shared ImagePicker and uploaded as soon as they return; selectImageModle, set in
 * onClick, decides which upload endpoint is used. Saving is a two-step chain: while the unique ID
 * is unverified it is checked with the server first, and only then is the profile submitted. Each
 * successful upload or save writes the updated UserInfo back to the cache.
 */
package com.telvetra.app.qfund.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.CircularImage;
import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.telvetra.app.afinalcache.ACache;
import com.telvetra.app.modle.get.UserInfo;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private CircularImage head_btn;
	private Button save_btn;
	private ImageView idPic_btn;
	private EditText nickEdt, nameEdt, idnumberEdt;
	private EditText idEdt;
	private ACache mcache;
	private UserInfo userinfo = null;

	public final static String InModel = "intent_model";
	private int inModel = 0;


	private ImagePicker imagePicker;
	/**
	 * 1 means avatar and 2 means ID card photo. onClick sets it, onActivityResult picks the
	 * endpoint from it, and upLoadUserImages captures it for its callback.
	 */
	private int selectImageModle = 1;
	/**
	 * True once the unique ID is known to be taken by this user, either loaded from the server or
	 * confirmed unique. It routes the save button straight to the profile upload.
	 */
	private boolean isCkeckId = false;
	private boolean is_old_user = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_customer);
		// ImagePicker is a shared instance, so this setup lasts across picks; crop is switched per
		// button in onClick.
		imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());//设置图片加载器
		imagePicker.setShowCamera(true);  //显示拍照按钮
		imagePicker.setSaveRectangle(true); //是否按矩形区域保存
		// Single selection, so onActivityResult only ever reads images.get(0).
		imagePicker.setMultiMode(false);
		
	}

	@Override
	protected void onInit() {
		mcache = ACache.get(this);
		// May be null when nothing is cached yet; every later callback creates a new UserInfo in
		// that case.
		userinfo = (UserInfo) mcache.getAsObject("UserInfos_cache_file");
		
		head_btn = (CircularImage) findViewById(R.id.cutom_head_btn);
		head_btn.setOnClickListener(this);

		save_btn = (Button) findViewById(R.id.custom_save_btn);
		save_btn.setOnClickListener(this);

		idPic_btn = (ImageView) findViewById(R.id.id_img_button);
		idPic_btn.setOnClickListener(this);

		nickEdt = (EditText) findViewById(R.id.cutom_name_input);
		nameEdt = (EditText) findViewById(R.id.id_name_edt);
		idnumberEdt = (EditText) findViewById(R.id.id_number_edt);
		idEdt = (EditText) findViewById(R.id.cutom_id_input);

		idEdt.setFocusable(true);
	}

	@Override
	protected void onData() {
		loadingData();
	}
	/**
	 * 获取用户信息
	 */
	private void loadingData() {
		// Without a network the form is simply left unfilled after the toast.
		if(!NetWorkUtils.isNetworkAvailable(this)){
			ShowToast.showShort(this, R.string.net_break);
			return;
		}
		
		HashMap<String, Object> params = new HashMap<>();
		params.put("token", mSpUtil.getToken());
		
		String requestApi = ParamsUtils.buildParams("app2/login/get_userinformation/", params);
		AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {
			@Override
			public void onCompleted(String request, String result) {
				try {
					// Any parse failure is swallowed, leaving the fields empty rather than showing
					// an error.
					UserInfo myInfo = ResponseUtils.getUserInfo(CustomerActivity.this, result);
					if (myInfo != null) {
						setUserInfo(myInfo);
					}
				} catch (Exception e) {
					
				}
			}
		});
	}

	/**
	 * Confirm state is read from the cached userinfo, and myInfo only replaces it when the cache
	 * was empty. A state of 0 or 3 keeps the ID photo, ID number and real name editable; any other
	 * value locks each of them that already has a value. For example, state 1 with an ID number
	 * present disables idnumberEdt.
	 */
	protected void setUserInfo(UserInfo myInfo) {
		if (userinfo == null) {
			userinfo = myInfo;
		}
		if (!TextUtils.isEmpty(myInfo.getUniqueId())){
			idEdt.setText(myInfo.getUniqueId());
			// Removing the key listener keeps the text visible but blocks typing. Marking it
			// checked lets save skip the uniqueness request.
			idEdt.setKeyListener(null);
			isCkeckId = true;
		}
		
		if (!TextUtils.isEmpty(myInfo.getIdCardPic())) {
			Glide.with(this).load(myInfo.getIdCardPic()).error(R.drawable.imgbtn_id_img_upbutton).into(idPic_btn);
			if ( (userinfo.getConfirmState()==3||userinfo.getConfirmState()==0)) {
				idPic_btn.setEnabled(true);
			} else {
				idPic_btn.setEnabled(false);
			}
		}
		if (!TextUtils.isEmpty(myInfo.getIdCardNo())) {
			idnumberEdt.setText(myInfo.getIdCardNo());
			if (!(userinfo.getConfirmState()==3||userinfo.getConfirmState()==0)){
				idnumberEdt.setFocusableInTouchMode(false);
				idnumberEdt.setEnabled(false);
			}
			
		}
		if (!TextUtils.isEmpty(myInfo.getRealName())) {
			nameEdt.setText(myInfo.getRealName());
			if (!(userinfo.getConfirmState()==3||userinfo.getConfirmState()==0)){
				nameEdt.setFocusableInTouchMode(false);
				nameEdt.setEnabled(false);
			}
		}
		if (TextUtils.isEmpty(userinfo.getHxUsername())) {
			idEdt.setHint("请设置5-20位的财迷ID");
		}
		GlideAvatarUtils.setAvatar(this, myInfo.getHeadicon(), head_btn);
		nickEdt.setText(myInfo.getNickname());
		// The field is set again whatever the value, so an empty unique ID leaves it blank and the
		// hint set above shows.
		idEdt.setText(myInfo.getUniqueId());
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.cutom_head_btn:
			selectImageModle =1;
			imagePicker.setCrop(true);//允许裁剪
			// 250dp is converted to pixels for the square crop box; at density 3.0 this gives 750
			// by 750 px.
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
			imagePicker.setFocusHeight(height);
			imagePicker.setFocusWidth(width);
			intent.setClass(this, ImageGridActivity.class);
			// 264 is the request code onActivityResult matches; both picker buttons share it and
			// are told apart by selectImageModle.
			startActivityForResult(intent, 264);
			break;

		case R.id.id_img_button:
			selectImageModle =2;
			imagePicker.setCrop(false);//不裁剪
			intent.setClass(this, ImageGridActivity.class);
			startActivityForResult(intent, 264);
			break;

		case R.id.custom_save_btn:

			// With an unverified ID, checkUniqueIdfun itself runs checkInput and the upload on
			// success, so one press covers both steps.
			if (!isCkeckId) {
				if (checkIdInput()) {
					checkUniqueIdfun();
				}
			}else {
				if (checkInput()) {
					upLoadUerInfo();
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Fields are checked in order, and only the first empty trimmed field gets a toast. The unique
	 * ID is validated separately by checkIdInput.
	 */
	private boolean checkInput() {
		boolean check = false;
		if (TextUtils.isEmpty(nickEdt.getText().toString().trim())) {
			showToast("昵称不能为空");
		} else if (TextUtils.isEmpty(nameEdt.getText().toString().trim())) {
			showToast("姓名不能为空");
		} else if (TextUtils
				.isEmpty(idnumberEdt.getText().toString().trim())) {
			showToast("证件号不能为空");
		} else {
			check = true;
		}
		return check;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only results carrying ImagePicker's items code with request 264 are handled, so a
		// cancelled pick does nothing.
		if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
			if (data != null && requestCode == 264) {
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
				if (images!=null&&images.size()>0) {
					if (selectImageModle == 1) {
						upLoadUserImages("app2/register/uploadheadpic/",images.get(0).path);
					} else {
						// The ID card photo is previewed from the local file right away, whereas
						// the avatar only changes once the server returns its URL.
						Glide.with(this).load("file://"+images.get(0).path).into(idPic_btn);
						upLoadUserImages("app2/register/uploadshengfenzheng/",images.get(0).path);
					}
				}
			}
		}

	}
	/**
	 * Posts the token and the file as multipart "uploadfile" to the given endpoint. A missing or
	 * zero-length file is left out, but the request is still sent.
	 */
	private void upLoadUserImages(String action,String headFile){
		if(!NetWorkUtils.isNetworkAvailable(this)){
			ShowToast.showShort(this, R.string.net_break);
			return;
		}
		
		try {
			RequestParams params = new RequestParams();
			
			params.put("token", mSpUtil.getToken());
			
			File file = new File(headFile);
			long avatarSize = file.length();
			if(file.exists() && avatarSize > 0){
				params.put("uploadfile", file);
			}
			// Copied now so the callback uses the mode this upload started with, even if another
			// pick changes selectImageModle meanwhile.
			final int uploadModle = selectImageModle;
			AsyncHttpUtils.post(action, params, new AsyncHttpUtils.LoadCompletedListener() {
				@Override
				public void onCompleted(String request, String result) {
					try {
						JSONObject resultJson = new JSONObject(result);
						int errcode = resultJson.getInt("errcode");
						String errdesc = resultJson.getString("errdesc");
						if (errcode == 0) {
							// On success "data" holds the server URL of the uploaded image, which
							// is stored in the cached UserInfo.
							String avatarUrl = resultJson.getString("data");
							if(uploadModle==1){
								GlideAvatarUtils.setAvatar(CustomerActivity.this, avatarUrl, head_btn);
								if (userinfo==null) {
									userinfo = new UserInfo();
								}
								userinfo.setHeadicon(avatarUrl);
								mcache.put("UserInfos_cache_file",userinfo);
							}else{
								if (userinfo==null) {
									userinfo = new UserInfo();
								}
								userinfo.setIdCardPic(avatarUrl);
								mcache.put("UserInfos_cache_file",userinfo);
							}
						}else{
							showToast(errdesc);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置昵称，头像等信息
	 */
	private void upLoadUerInfo() {
		if (!NetWorkUtils.isNetworkAvailable(this)) {
			ShowToast.showShort(this, R.string.net_break);
			return;
		}

		// Values are sent untrimmed as GET query parameters, even though checkInput tested their
		// trimmed form.
		HashMap<String,Object> params = new HashMap<>();
		params.put("token", mSpUtil.getToken());
		params.put("nickname", nickEdt.getText().toString());
		params.put("name", nameEdt.getText().toString());
		params.put("idhao", idEdt.getText().toString());
		params.put("zhengjianhaoma", idnumberEdt.getText().toString());
		
		String requestApi = ParamsUtils.buildParams("app2/register/regist_user_saveinfo/", params);
		AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {
			@Override
			public void onCompleted(String request, String result) {
				try {
					JSONObject resultAllata = new JSONObject(result.toString());
					int errcode = resultAllata.getInt("errcode");
					String errdesc = resultAllata.getString("errdesc");
					if (errcode == 0) {
						// The server echoes the saved fields back; these, not the local inputs,
						// are written to the cache.
						JSONObject resultJson = resultAllata.getJSONObject("data");
						if(userinfo==null){
							userinfo = new UserInfo();
						}
						userinfo.setNickname(resultJson.getString("nickname"));
						userinfo.setId_confirm_name(resultJson.getString("name"));
						userinfo.setIdCardNo(resultJson.getString("zhengjianhaoma"));
						userinfo.setIdCardPic(resultJson.getString("shenfenzhengfileurl"));
						userinfo.setHeadicon(resultJson.getString("fileurl"));
						mcache.put("UserInfos_cache_file",userinfo);
						
						
						// When LoginActivity.instance is set, finishing returns to it; otherwise a
						// LoginActivity is started before closing.
						if (LoginActivity.instance != null) {
							finish();
						}else{
							startActivity(LoginActivity.class);
							finish();
						}
					}else {
						ShowToast.showShort(CustomerActivity.this, errdesc);
					}
					
				} catch (Exception e) {
					// Any malformed JSON or missing key in the response ends up in the generic
					// save-failed toast.
					showToast("保存失败");
				}
			}
		});
	}
	/**
	 * Rejects an empty ID, then any ID under 5 trimmed characters; for example "abcd" fails and
	 * "abcde" passes.
	 */
	private boolean checkIdInput() {

		if (TextUtils.isEmpty(idEdt.getText().toString())) {
			showToast("请设置您的财迷号");
			return false;
		} else if (idEdt.getText().toString().trim().length() < 5) {
			showToast("财迷号必须为5-10位");
			return false;
		} else
			return true;
	}
	/**
	 * 验证唯一性
	 */
	private void checkUniqueIdfun() {
		if (!NetWorkUtils.isNetworkAvailable(this)) {
			ShowToast.showShort(this, R.string.net_break);
			return;
		}

		HashMap<String,Object> params = new HashMap<>();
		params.put("idhao", idEdt.getText().toString());
		String requestApi = ParamsUtils.buildParams("app2/register/check_idhao/", params);
		AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {
			@Override
			public void onCompleted(String request, String result) {
				try {
					JSONObject resultAllata = new JSONObject(result.toString());
					int errcode = resultAllata.getInt("errcode");
					String errdesc = resultAllata.getString("errdesc");
					if (errcode == 0) {
						isCkeckId = true;
						idEdt.setKeyListener(null);
						if(checkInput()){
							upLoadUerInfo();
						}
						
					}else {
						if(!idEdt.getText().toString().equals("")){
							showToast(errdesc);							
						}
					}
					
				} catch (Exception e) {
				}
			}
		});
		
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Overload taking a View, matching the signature of a click handler.
	 */
	public void finish(View v){
		this.finish();
	}

}
