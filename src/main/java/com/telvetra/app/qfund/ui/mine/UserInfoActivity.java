/*
 * Shows and edits the signed-in user's profile: nickname, job, city, gender, description and
 * avatar. onData reads the cached user object and upload credentials, then asks for the city list
 * (from cache or network) and for the profile details. Both replies arrive in onOverResult, which
 * tells them apart by request string. Picking an avatar uploads the image with the cached
 * credentials under a name derived from the current time, and saveUserInfo then sends the edited
 * fields plus that file name. After a successful save the cached user is updated, an update
 * broadcast is sent and the screen closes.
 */
package com.telvetra.app.qfund.ui.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.CircularImage;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.telvetra.app.afinalcache.ACache;
import com.telvetra.app.im.qchat.EMHelper;
import com.telvetra.app.modle.get.UserDetailBean;
import com.telvetra.app.modle.get.UserInfo;
import com.telvetra.app.modle.get.UserOssInfo;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.MD5;
import com.telvetra.app.project.utils.OSSUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.login.QrCodeCardActivity;
import com.telvetra.app.user.address.Cityinfo;
import com.telvetra.app.user.address.SelectAddressWindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseFragmentActivity implements
		AsyncCacheHttpForGet.LoadOverListener, View.OnClickListener,
		SelectAddressWindow.OnConfirmSelectListener {

	/**
	 * Message code posted from the upload callback so that the avatar is redrawn through mHandler
	 * rather than inside the callback.
	 */
	private static final int ONUPLOADOSS = 0;
	private CircularImage avartar;
	private RelativeLayout qCode, sexBtn;
	private UserDetailBean userDetail;
	/**
	 * Cached user object, which may stay null; avatar upload is then skipped, and a successful
	 * save creates a fresh one.
	 */
	private UserInfo userinfo = null;
	/**
	 * Upload endpoint, key and bucket read from cache; without it an avatar pick uploads nothing
	 * and md5ImageName stays null.
	 */
	private UserOssInfo userossinfo = null;
	private EditText nickName, userJob, userDesc;
	private TextView userCity, userSex;
	private ACache mcache;
	private SelectAddressWindow addressWindow = null;
	private ImagePicker imagePicker;
	private ArrayList<ImageItem> images;
	/**
	 * Static, so the parsed city list outlives this activity instance; it is replaced each time
	 * cities are parsed.
	 */
	private static List<Cityinfo> province_list = new ArrayList<Cityinfo>();
	private String strTemp;
	/**
	 * File name of the upload started most recently, sent as fileurl on save; ossImageUrl holds
	 * its full URL, which is stored as the head icon after a successful save.
	 */
	private String md5ImageName;
	private String ossImageUrl;

	/**
	 * Built with the no-argument constructor, so it is tied to the thread that creates the
	 * activity; onDestroy drops any queued messages.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ONUPLOADOSS:
				// Shows the locally picked file rather than the uploaded URL; images still holds
				// the pick that started the upload.
				GlideAvatarUtils.setAvatar(getApplicationContext(), images
						.get(0).path, avartar);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_user_info);

		imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader()); // 设置图片加载器
		imagePicker.setShowCamera(true); // 显示拍照按钮
		imagePicker.setCrop(true); // 允许裁剪（单选才有效）
		imagePicker.setSaveRectangle(true); // 是否按矩形区域保存
		// Single selection, so cropping applies and only images.get(0) is read later.
		imagePicker.setMultiMode(false);
		// Both crop frame sides are 250 dp converted to pixels, for example 750 px on a display
		// with density 3, which gives a square crop region.
		int screen_width = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 250, getResources()
						.getDisplayMetrics());
		int screen_height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 250, getResources()
						.getDisplayMetrics());
		imagePicker.setFocusHeight(screen_height);
		imagePicker.setFocusWidth(screen_width);
	}

	@Override
	protected void onInit() {
		avartar = (CircularImage) findViewById(R.id.user_avartar);
		nickName = (EditText) findViewById(R.id.user_nickname);
		userJob = (EditText) findViewById(R.id.user_job);
		userCity = (TextView) findViewById(R.id.user_city);
		userSex = (TextView) findViewById(R.id.sex_text);
		userDesc = (EditText) findViewById(R.id.user_desc);

		qCode = (RelativeLayout) findViewById(R.id.qcode_btn);
		sexBtn = (RelativeLayout) findViewById(R.id.sex_btn);

		avartar.setOnClickListener(this);
		userCity.setOnClickListener(this);
		qCode.setOnClickListener(this);
		sexBtn.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		// Read before initAddressWidow and loadingData so that the later reply handlers can use
		// them; either may be null if nothing is cached.
		mcache = ACache.get(this);
		userinfo = (UserInfo) mcache.getAsObject("UserInfos_cache_file");
		userossinfo = (UserOssInfo) mcache.getAsObject("UserInfos_cache_oss");
		
		initAddressWidow();
		loadingData();
	}

	private void loadingData() {
		HashMap<String, Object> getMap = new HashMap<String, Object>();
		getMap.put("token", mSpUtil.getToken());

		String requestUrl = ParamsUtils.buildParams(
				"app2/my/my_xiangqing/", getMap);

		AsyncCacheHttpForGet.getInstance(this);
		// The reply comes back to onOverResult with requestUrl as the request string.
		AsyncCacheHttpForGet.getCacheHttp(requestUrl, this);
	}

	@Override
	public void onOverResult(String request, String result) {

		// Only the exact city path is matched; every other request, including the profile one,
		// goes to the else branch.
		if (request.equals("app/common/get_all_province_city_district")) {
			province_list = ResponseUtils.getCitys(this, result);

			if (province_list != null && province_list.size() > 0) {
				// The window is built only from a non-empty list; otherwise addressWindow stays
				// null and tapping the city field retries initAddressWidow.
				addressWindow = new SelectAddressWindow(this, province_list,
						this, 3);
			}
		} else {
			userDetail = ResponseUtils.getUserDetails(this, result);

			if (userDetail != null) {
				// The avatar comes from the cached user, not from the fetched details; with no
				// cached user Glide gets null and the default avatar is shown.
				Glide.with(this).load(userinfo != null ? userinfo.getHeadicon() : null)
						.error(R.drawable.ease_default_avatar).into(avartar);

				nickName.setText(userDetail.getNickname());
				// Puts the cursor after the last character of the nickname.
				nickName.setSelection(userDetail.getNickname().length());

				userJob.setText(userDetail.getZhiye());
				userCity.setText(userDetail.getCity());
				userDesc.setText(userDetail.getShuoming());
				// Any value other than "1" shows female, matching the 1/0 codes sent on save.
				if (userDetail.getXingbie().equals("1")) {
					userSex.setText("男");
				} else {
					userSex.setText("女");
				}
			}
		}
	}

	/**
	 * 退出
	 * 
	 * @param view
	 */
	public void finish(View view) {
		finish();
	}

	/**
	 * 保存所有信息.
	 * 
	 * @param view
	 */
	public void saveUserInfo(View view) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			// Nothing is saved until the details have loaded, because gender is sent from
			// userDetail.
			if (userDetail == null) {
				return;
			}
			HashMap<String, Object> params = new HashMap<String, Object>();

			params.put("token", mSpUtil.getToken());
			params.put("nickname", nickName.getText().toString()
					.trim());
			params.put("chengshi", userCity.getText().toString()
					.trim());
			params.put("zhiye", userJob.getText().toString().trim());
			params.put("shuoming", userDesc.getText().toString()
					.trim());
			// 1表示男,0表示女
			params.put("xingbie", userDetail.getXingbie());
			// With no new image, the file name is taken from the cached head icon URL. For
			// ".../headpic/7/oss<md5>.jpg" this gives "oss<md5>.jpg". Without a cached userinfo
			// with a head icon, no file name is sent.
			if (md5ImageName == null) {// 没有更换图片
				if (userinfo != null && userinfo.getHeadicon() != null) {
					int lastIndex = userinfo.getHeadicon().lastIndexOf("/");
					strTemp = userinfo.getHeadicon().substring(lastIndex + 1);
					params.put("fileurl", strTemp);
				}
			} else {
				params.put("fileurl", md5ImageName);
			}

			String requestApi = ParamsUtils.buildParams(
					"app2/my/save_my_info/", params);

			AsyncHttpUtils.get(requestApi,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								String responseString,
								JSONObject errorResponse) {
							ShowToast.showShort(mContext, "保存失败");
						}

						@Override
						protected JSONObject parseResponse(
								String responseBody, boolean isFailure)
								throws Throwable {
							return null;
						}

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, String result,
								JSONObject response) {

							// The cache update, broadcast and closing run only when
							// ResponseUtils.isOperationErr returns true for the reply body.
							if (ResponseUtils.isOperationErr(
									UserInfoActivity.this, result)) {

								if (userinfo == null) {
									userinfo = new UserInfo();
								}
								userinfo.setNickname(nickName.getText()
										.toString().trim());
								userinfo.setSex(userDetail.getXingbie());
								userinfo.setAddress(userCity.getText()
										.toString().trim());

								// The head icon is replaced only if an upload was started since
								// the last save.
								if (md5ImageName != null) {
									userinfo.setHeadicon(ossImageUrl);
								}
								mcache.put("UserInfos_cache_file", userinfo);
								
								sendBroadmsg();
								md5ImageName = null;
								ShowToast.showShort(mContext, "保存成功");
								finish();
							}
						}
					});

		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.user_avartar:
			intent.setClass(this, ImageGridActivity.class);
			// Request code 264 is matched in onActivityResult together with the picker's own
			// result code.
			startActivityForResult(intent, 264);
			break;
		case R.id.user_city:
			if (addressWindow != null) {
				addressWindow.showAsDropDown(v);
			} else {
				// With no window yet, the tap only starts loading the cities; a later tap shows
				// the window once they have arrived.
				initAddressWidow();
			}

			break;
		case R.id.qcode_btn:
			intent.setClass(this, QrCodeCardActivity.class);
			startActivity(intent);
			break;
		case R.id.sex_btn:
			if (userDetail == null) {
				break;
			}
			// Gender can be changed unless the cached user has confirm state 2; with no cached
			// user it is always allowed.
			if (userinfo == null || userinfo.getConfirmState() != 2) {
				intent.putExtra("sex", userDetail.getXingbie());
				intent.setClass(this, SelectSexActivity.class);
				// Request code 1001; the chosen gender comes back as a display string in the sex
				// extra.
				startActivityForResult(intent, 1001);
			} else {
				ShowToast.showShort(mContext, "认证后性别不可更改");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 如果本地城市数据不为空，则开启本地弹出框 否则从服务保上拉取城市数据
	 */
	private void initAddressWidow() {
		// The cache handle is fetched again because this method also runs from onClick.
		mcache = ACache.get(this);
		String cacheJson = mcache
				.getAsString("app/common/get_all_province_city_district");

		// An absent or empty cached string starts a network load, and its reply is handled in
		// onOverResult.
		if (cacheJson == null || TextUtils.isEmpty(cacheJson)) {
			loadingCitys();
		} else {
			province_list = ResponseUtils.getCitys(this, cacheJson);

			if (province_list != null && province_list.size() > 0) {
				addressWindow = new SelectAddressWindow(this, province_list,
						this, 3);
			}
		}
	}

	private void loadingCitys() {
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp("app/common/get_all_province_city_district", this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker's result code is checked first, so a result with that code but a request code
		// other than 264 is ignored and never reaches the gender branch.
		if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
			if (data != null && requestCode == 264) {
				images = (ArrayList<ImageItem>) data
						.getSerializableExtra("extra_result_items");
				if (images != null && images.size() > 0) {
					upLoadUserHeadIconOss(images.get(0).path);
				}
			}
		} else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// Maps the display string back to the code sent on save: "男" gives "1", anything
				// else gives "0".
				if (data.getStringExtra("sex").equals("男")) {
					userDetail.setXingbie("1");
				} else {
					userDetail.setXingbie("0");
				}
				userSex.setText(data.getStringExtra("sex"));
			}
		}
	}

	/**
	 * 将头像上传到OSS服务器
	 * 
	 * @param path
	 */
	@SuppressLint("SimpleDateFormat")
	private void upLoadUserHeadIconOss(String path) {
		// The name is the MD5 of the current time to the second, so two picks within the same
		// second produce the same name.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		String md5Name = MD5.getMD5(date);
		// Cleared on every pick and set only when an upload starts. saveUserInfo sends this name,
		// and it is cleared again after a successful save.
		md5ImageName = null;
		// Without a cached user there is no user id for the object path, so nothing is uploaded.
		if (userinfo == null) {
			return;
		}
		// For user id 7 and hash h the object key is media/headpic/7/ossh.jpg; the host comes from
		// the qfund.host system property, with a built-in default.
		String ossfilename = "media/headpic/" + userinfo.getUserId() + "/oss"
				+ md5Name + ".jpg";
		ossImageUrl = "http://" + System.getProperty("qfund.host", "img.bucket.example") + "/" + ossfilename;

		if (userossinfo != null) {
			// Set before the upload finishes, so a save made in the meantime already sends this
			// name.
			md5ImageName = "oss" + md5Name + ".jpg";
			OSSUtils.upLoadOSSImages(userossinfo.getOssUrl(), ossfilename, path,
					this, userossinfo.getOssId(), userossinfo.getOssKeySecret(),
					userossinfo.getBucket(),
					new OSSUtils.LoadOssListener() {
	
						@Override
						public void onCompletedSuccess(PutObjectRequest request,
								PutObjectResult result) {
							// The view is not touched here; the message makes mHandler redraw the
							// avatar.
							Message msg = new Message();
							msg.what = ONUPLOADOSS;
							mHandler.sendMessage(msg);
						}
	
					});
		}
	}

	/**
	 * 将图片上传到服务器
	 */
	private void upLoadUserHeadIcon(String headFile) {
		try {
			RequestParams params = new RequestParams();
			params.put("token", mSpUtil.getToken());
			File file = new File(headFile);
			long avatarSize = file.length();
			if (file.exists() && avatarSize > 0) {// 文件如果存在，而且大小不为0
				params.put("uploadfile", file);
			}

			showLoading();

			AsyncHttpUtils.post("app2/register/uploadheadpic/", params,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								String responseString,
								JSONObject errorResponse) {
							hideLoading();
						}

						@Override
						protected JSONObject parseResponse(
								String responseBody, boolean isFailure)
								throws Throwable {
							return null;
						}

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, String result,
								JSONObject response) {
							hideLoading();
							try {
								JSONObject resultJson = new JSONObject(result);
								int errcode = resultJson.getInt("errcode");
								String errdesc = resultJson.getString("errdesc");

								if (errcode == 0) {
									String avatarUrl = resultJson
											.getString("data");
									GlideAvatarUtils.setAvatar(
											UserInfoActivity.this, avatarUrl,
											avartar);
									EMHelper.getInstance()
											.getUserProfileManager()
											.setCurrentUserAvatar(avatarUrl);
									
									if (userinfo==null) {
										userinfo = new UserInfo();
									}
									userinfo.setHeadicon(avatarUrl);
									mcache.put("UserInfos_cache_file", userinfo);
									
									sendBroadmsg();
								} else {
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
	 * The broadcast carries no extras; receivers get only the update_user_info action.
	 */
	private void sendBroadmsg() {
		Intent intent = new Intent();
		intent.setAction("update_user_info");
		sendBroadcast(intent);
	}

	@Override
	public void onConfirmSelect(String data, String id) {
		// Only the display text is kept and the id is not used; save sends this text as chengshi.
		userCity.setText(data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any avatar message still queued after an upload, so it does not run after the
		// activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}
}
