/*
 * Shows the signed-in user's profile tab and keeps it current. Cached user and storage-credential
 * objects from ACache fill the avatar, background, badge, name and sex, and order and goods counts
 * are fetched from the server on creation, on resume and on certain broadcasts. Picking an image
 * with request code 264 uploads a background by multipart POST, while 265 puts an avatar into
 * object storage, after which a Handler message saves its name on the server. Two receivers,
 * registered in initView and unregistered in onDestroy, keep the shared userinfo and the
 * system-message tip in step with other screens.
 */
package com.telvetra.app.qfund.ui.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.telvetra.app.afinalcache.ACache;
import com.telvetra.app.im.qchat.EMHelper;
import com.telvetra.app.im.ui.RichFriendActivity;
import com.telvetra.app.modle.get.UserInfo;
import com.telvetra.app.modle.get.UserOssInfo;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.application.ActivitiesStack;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.FastBlur;
import com.telvetra.app.project.utils.MD5;
import com.telvetra.app.project.utils.OSSUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragment;
import com.telvetra.app.qfund.MenuActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.mine.AccreditationActivity;
import com.telvetra.app.qfund.ui.mine.MineCollecttionActivity;
import com.telvetra.app.qfund.ui.mine.MineMessageActivity;
import com.telvetra.app.qfund.ui.mine.MineMoneyActivity;
import com.telvetra.app.qfund.ui.mine.MineOrderListActivity;
import com.telvetra.app.qfund.ui.mine.MineSurpportActivity;
import com.telvetra.app.qfund.ui.mine.PhotoFilesActivity;
import com.telvetra.app.qfund.ui.mine.SettingActivity;
import com.telvetra.app.qfund.ui.mine.UserInfoActivity;
import com.telvetra.app.user.widget.CircularImageView;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener: every tappable row and the avatar are routed through the
 * single onClick switch below.
 */
public class TabMine extends BaseFragment implements View.OnClickListener {
	/**
	 * Both receivers are kept as fields so onDestroy can unregister the exact instances that
	 * initView registered.
	 */
	private UserInfoReceiver receiver;
	private NewSysCmdReceiver sysCmdReceiver;
	private RelativeLayout infoBtn;// 用户信息
	private RelativeLayout orderBtn;// 我的订单
	private RelativeLayout goodsBtn;
	private RelativeLayout gallaryBtn;
	private RelativeLayout moneyBtn;
	private RelativeLayout messageBtn;
	private RelativeLayout collectionBtn;
	private RelativeLayout settingBtn;
	private RelativeLayout friendsBtn;
	private CircularImageView avatar;
	private ImageView accIcon;
	private TextView manage;
	private TextView name;
	private ImageView sex;
	private TextView userId;
	private TextView order;
	private TextView goods;
	private ImageView toMineInfo;
	private TextView systemNews;
	private RelativeLayout accreditation;
	/**
	 * In-memory profile, loaded from the cache by initDatas and possibly null. Upload callbacks
	 * and checkAccType change it, and the upload callbacks may create it.
	 */
	private UserInfo userinfo;

	private Bitmap avatarBitmap;
	/**
	 * Set by upLoadUserHeadIconOss before the storage upload starts and read by the handler once
	 * the put succeeds, so a second pick before completion replaces the name that gets saved.
	 */
	private String md5ImageName;
	private View view;
	private ACache mcache;
	private ImageView bluredImage;
	/**
	 * Sent by sendBroadmsg and also received by this fragment's own UserInfoReceiver, which
	 * re-runs initDatas to redraw from the cache.
	 */
	public static final String BroadAction = "update_user_info";
	/**
	 * Tells UserInfoReceiver to refetch the order and goods counts.
	 */
	public static final String UPDATE_COUNT = "update_count";
	private ImagePicker imagePicker;
	private ArrayList<ImageItem> images;
	/**
	 * Message code posted to mHandler when the object-storage put completes.
	 */
	public static final int ONUPLOADOSS = 0;
	/**
	 * Public URL of the uploaded avatar, written into the cached userinfo only after the server
	 * accepts the file name.
	 */
	private String ossImageUrl;
	/**
	 * Storage credentials read from the cache. While this is null, avatar picks start no upload.
	 */
	private UserOssInfo userossinfo = null;
	/**
	 * One Intent reused by onClick, checkUserType and showdialog. setClass replaces the target,
	 * but extras such as "user_id" stay on it for every later navigation.
	 */
	Intent intent = new Intent();

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The null parent means the root's layout params are not taken from the container, which
		// is why the lint warning is suppressed.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_tab_mine, null);
		// 选择图片：
		imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader()); // 设置图片加载器
		imagePicker.setShowCamera(true); // 显示拍照按钮
		imagePicker.setCrop(true); // 允许裁剪（单选才有效）
		imagePicker.setSaveRectangle(true); // 是否按矩形区域保存
		// Single selection lets the crop flag above take effect, and the result list then holds
		// one item, which onActivityResult reads at index 0.
		imagePicker.setMultiMode(false);
		// The 350×280 dp crop box is converted to pixels; on a screen with density 2.0 it becomes
		// 700×560 px, and the int casts drop any fraction.
		int wid = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				350, getResources().getDisplayMetrics()); // 350
		int hid = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				280, getResources().getDisplayMetrics());// 280
		imagePicker.setFocusHeight(hid);
		imagePicker.setFocusWidth(wid);

		// Views must be bound before initDatas writes into them and before loadingData's callback
		// sets the count texts.
		initView(view);
		initDatas();
		loadingData();
		return view;
	}

	/**
	 * Binds every view and click target, then registers both receivers on the host activity;
	 * onDestroy unregisters the same pair, so the two must be changed together.
	 */
	private void initView(View view) {
		avatar = (CircularImageView) view.findViewById(R.id.mine_avatar);
		accIcon = (ImageView) view.findViewById(R.id.acc_icon);
		manage = (TextView) view.findViewById(R.id.manage);
		name = (TextView) view.findViewById(R.id.mine_name);
		sex = (ImageView) view.findViewById(R.id.mine_sex);
		userId = (TextView) view.findViewById(R.id.mine_id);
		order = (TextView) view.findViewById(R.id.mine_order_tv);
		goods = (TextView) view.findViewById(R.id.mine_goods_tv);
		bluredImage = (ImageView) view.findViewById(R.id.bluredImage);

		infoBtn = (RelativeLayout) view.findViewById(R.id.mine_info_btn);
		orderBtn = (RelativeLayout) view.findViewById(R.id.mine_order_rl);
		goodsBtn = (RelativeLayout) view.findViewById(R.id.mine_goods_rl);
		gallaryBtn = (RelativeLayout) view.findViewById(R.id.mine_gallary_rl);
		moneyBtn = (RelativeLayout) view.findViewById(R.id.mine_money_rl);
		messageBtn = (RelativeLayout) view.findViewById(R.id.mine_message_rl);
		collectionBtn = (RelativeLayout) view
				.findViewById(R.id.mine_collection_rl);
		settingBtn = (RelativeLayout) view.findViewById(R.id.mine_setting_rl);
		friendsBtn = (RelativeLayout) view.findViewById(R.id.mine_friends_rl);
		toMineInfo = (ImageView) view.findViewById(R.id.to_mine_info);
		systemNews = (TextView) view.findViewById(R.id.system_message_tip);
		accreditation = (RelativeLayout) view
				.findViewById(R.id.mine_accreditation_rl);
		accreditation.setOnClickListener(this);

		toMineInfo.setOnClickListener(this);
		infoBtn.setOnClickListener(this);

		orderBtn.setOnClickListener(this);
		goodsBtn.setOnClickListener(this);
		messageBtn.setOnClickListener(this);
		gallaryBtn.setOnClickListener(this);
		moneyBtn.setOnClickListener(this);
		collectionBtn.setOnClickListener(this);
		settingBtn.setOnClickListener(this);
		friendsBtn.setOnClickListener(this);

		avatar.setOnClickListener(this);
		manage.setOnClickListener(this);
		receiver = new UserInfoReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadAction);
		filter.addAction(UPDATE_COUNT);
		// "pay_success" is handled the same way as UPDATE_COUNT: a payment refreshes the order
		// count.
		filter.addAction("pay_success");
		getActivity().registerReceiver(receiver, filter);
		sysCmdReceiver = new NewSysCmdReceiver();
		// Carries command messages that may light the system-message tip; see NewSysCmdReceiver.
		getActivity().registerReceiver(sysCmdReceiver, new IntentFilter("new_cmd_msg"));
	}

	/**
	 * Replaces userinfo and userossinfo with whatever the cache holds, possibly null. It is called
	 * again from UserInfoReceiver, so any code that writes the cache and broadcasts BroadAction
	 * gets its change redrawn here.
	 */
	private void initDatas() {
		mcache = ACache.get(getActivity());

		userinfo = (UserInfo) mcache
				.getAsObject("UserInfos_cache_file");
		userossinfo = (UserOssInfo) mcache
				.getAsObject("UserInfos_cache_oss");

		// User type 0 is the state onClick treats as needing login; in that state the views keep
		// their layout defaults.
		if (!(mSpUtil.getUserType() == 0)) {
			if (userinfo != null) {
				avatar.setBorderWidth(3);
				Glide.with(this).load(userinfo.getHeadicon())
						.placeholder(R.drawable.ease_default_avatar)
						.into(avatar);
				Glide.with(this).load(userinfo.getUserBg())
						.placeholder(R.drawable.imgbg_user_homepager)
						.into(bluredImage);

				// check_type 0 hides the badge but keeps its space (INVISIBLE, not GONE); 1 to 3
				// choose a badge image; any other value leaves the badge as it was.
				switch (userinfo.getCheck_type()) {
				case 0:
					accIcon.setVisibility(View.INVISIBLE);
					break;
				case 1:
					accIcon.setVisibility(View.VISIBLE);
					accIcon.setImageResource(R.drawable.acc_normal_big_new);
					break;
				case 2:
					accIcon.setVisibility(View.VISIBLE);
					accIcon.setImageResource(R.drawable.acc_v_big);
					break;
				case 3:
					accIcon.setVisibility(View.VISIBLE);
					accIcon.setImageResource(R.drawable.acc_auth_big_new);
					break;

				default:
					break;
				}
				name.setText(userinfo.getNickname());
				userId.setText("财迷号: " + userinfo.getUniqueId());
				// Only "1" selects the first icon; any other value, including empty, selects the
				// second. equals is called on the cached value, so sex must be non-null.
				if (userinfo.getSex().equals("1")) {
					sex.setImageResource(R.drawable.icon_sex_nan);
				} else {
					sex.setImageResource(R.drawable.icon_sex_nv);
				}
			}
		}

	}

	/**
	 * Hooks a pre-draw listener onto the avatar that redraws the blur before every frame;
	 * returning true lets each draw go ahead, and the listener is never removed.
	 */
	private void applyBlur() {
		avatar.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						blur(avatarBitmap, bluredImage);
						return true;
					}
				});

	}

	/**
	 * Builds a small overlay bitmap, draws bkg into it at one-eighth scale, blurs it and sets it
	 * on the view. For a 720×480 view the overlay is 720/36 = 20 by 480/24 = 20 px. createBitmap
	 * rejects zero sizes, so the view must measure at least 36×24 px.
	 */
	private void blur(Bitmap bkg, ImageView view) {
		float scaleFactor = 8;
		float radius = 1;

		Bitmap overlay = Bitmap.createBitmap(
				(int) (view.getMeasuredWidth() / (scaleFactor * 4.5)),
				(int) (view.getMeasuredHeight() / (3 * scaleFactor)),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		// The translation is by the view's left and top in eighths, matching the 1/8 scale that
		// follows, so the source lands offset and shrunk inside the overlay.
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
				/ scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		// Bitmap filtering smooths the 8× downscale before blurring.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		Rect rect = new Rect(0, 0, view.getMeasuredWidth(),
				view.getMeasuredHeight());
		Rect rect1 = new Rect(0, 0, view.getMeasuredWidth(),
				view.getMeasuredHeight());
		canvas.drawBitmap(bkg, 0, 0, paint);
		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		view.setImageBitmap(overlay);
	}

	// 获得订单，商品的数量
	private void loadingData() {
		// Without a network the counts keep their current text and a toast is shown.
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			HashMap<String, Object> params = new HashMap<String, Object>(); // 上传的参数
			params.put("token", mSpUtil.getToken());
			// buildParams appends the token to the GET path; the same pattern is used by
			// checkAccType and upLoadImageUrl.
			String requestApi = ParamsUtils.buildParams(
					"app2/dingdan/get_dingdan_shangpin_total/", params);
			AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {

				@Override
				public void onCompleted(String request, String result) {
					try {
						JSONObject resultJson = new JSONObject(result);
						int errcode = resultJson.getInt("errcode");
						if (errcode == 0) {
							JSONObject object = resultJson
									.getJSONObject("data");
							order.setText(object.getString("dingdan_num"));
							goods.setText(object.getString("shiwu_num"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});
		} else
			ShowToast.showShort(getActivity(), R.string.net_break);
	}

	@Override
	public void onClick(View v) {
		// A user of type 0 gets the login prompt for every tap, whichever view was hit.
		if (mSpUtil.getUserType() == 0) {
			gotoLogin();
		} else {

			switch (v.getId()) {
			// 264 and 265 are the request codes onActivityResult uses to tell a background pick
			// from an avatar pick.
			case R.id.mine_info_btn:
				intent.setClass(getActivity(), ImageGridActivity.class);
				startActivityForResult(intent, 264);
				break;
			case R.id.mine_avatar:
				intent.setClass(getActivity(), ImageGridActivity.class);
				startActivityForResult(intent, 265);
				break;
			case R.id.manage:
				intent.setClass(getActivity(), UserInfoActivity.class);
				startActivity(intent);
				break;
			case R.id.to_mine_info:
				intent.setClass(getActivity(), UserInfoActivity.class);
				startActivity(intent);
				break;
			case R.id.mine_order_rl:
				intent.setClass(getActivity(), MineOrderListActivity.class);
				startActivity(intent);
				break;
			case R.id.mine_goods_rl:
				intent.setClass(getActivity(), MineSurpportActivity.class);
				startActivity(intent);
				break;
			case R.id.mine_accreditation_rl:
				checkAccType();
				break;
			case R.id.mine_friends_rl:
				intent.setClass(getActivity(), RichFriendActivity.class);
				// The IM screen gets the id and nickname only when a profile is cached; otherwise
				// it starts without them.
				if (userinfo != null) {
					intent.putExtra("User_id", userinfo.getUserId());
					intent.putExtra("nick_name", userinfo.getNickname());
				}
				startActivity(intent);
				break;
			case R.id.mine_gallary_rl:
				intent.putExtra("user_id", mSpUtil.getUserId());
				intent.setClass(getActivity(), PhotoFilesActivity.class);
				startActivity(intent);

				break;
			case R.id.mine_money_rl:
				startActivity(MineMoneyActivity.class);
				break;
			case R.id.mine_collection_rl:
				startActivity(MineCollecttionActivity.class);
				break;
			case R.id.mine_message_rl:
				// Clears the tip both here and in the menu activity before opening messages, so
				// the two indicators stay in agreement.
				setUIWithSystem(false);
				if (MenuActivity.instance != null) {
					MenuActivity.instance.refreshUIWithSystem(false);
				}
				intent.setClass(getActivity(), MineMessageActivity.class);
				startActivity(intent);
				break;
			case R.id.mine_setting_rl:
				intent.setClass(getActivity(), SettingActivity.class);
				startActivity(intent);
				break;
			}
		}

	}

	private void checkAccType() {
		// Asks the server for the certification state and routes through checkUserType. Both
		// "zhuangtai" and "rzsb_yuanyin" must be present in data, or the JSONException is logged
		// and nothing is shown.
		if (NetWorkUtils.isNetworkAvailable(mActivity)) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			String apiString = ParamsUtils.buildParams("app2/my/get_zhuangtai/",
					params);
			AsyncHttpUtils.get(apiString, new AsyncHttpUtils.LoadCompletedListener() {

				@Override
				public void onCompleted(String request, String result) {
					try {
						JSONObject resultJson = new JSONObject(result);
						int errcode = resultJson.getInt("errcode");
						String errdesc = resultJson.getString("errdesc");
						JSONObject resultData = resultJson.getJSONObject("data");
						int zhuangtai = resultData.getInt("zhuangtai");
						String rzsb_yuanyin = resultData
								.getString("rzsb_yuanyin");
						if (userinfo != null) {
							// Only the in-memory userinfo is updated; the cached copy is not
							// rewritten here.
							userinfo.setConfirmState(zhuangtai);
						}
						checkUserType(zhuangtai, rzsb_yuanyin);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		} else {
			ShowToast.showShort(mActivity, R.string.net_break);
		}

	}

	/**
	 * State 0 opens the certification form, 1 to 3 show a dialog, and any other value shows an
	 * error toast.
	 */
	protected void checkUserType(final int userConfirmState, String rzsb_yuanyin) {
		if (userConfirmState == 0) {// 未认证
			intent.setClass(getActivity(), AccreditationActivity.class);
			intent.putExtra("user_id", mSpUtil.getUserId());
			startActivity(intent);
		} else if (userConfirmState == 1) {// 正在审核
			String text = "该账号正在认证审核...";
			showdialog(text, userConfirmState);
		} else if (userConfirmState == 2) {// 通过
			String text = "该账号已通过认证";
			showdialog(text, userConfirmState);
		} else if (userConfirmState == 3) {// 失败
			// The failure reason from the server is appended after a line break.
			String text = "该账号审核失败\r\n原因:" + rzsb_yuanyin;
			showdialog(text, userConfirmState);
		} else {
			ShowToast.showShort(mActivity, "数据发生错误");
		}

	}

	/**
	 * Only the failure state (3) makes the OK button go on to the certification form; the other
	 * states just dismiss.
	 */
	private void showdialog(String text, final int userConfirmState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(text);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (userConfirmState == 3) {// 失败，重新认证
					intent.setClass(getActivity(), AccreditationActivity.class);
					intent.putExtra("user_id", mSpUtil.getUserId());
					startActivity(intent);
				}
			}
		});
		builder.create().show();
		return;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results count only when the picker returns RESULT_CODE_ITEMS. The first item's path is
		// taken, 264 sending it to the background upload and 265 to the object-storage avatar
		// upload.
		if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
			if (data != null && requestCode == 264) {
				images = (ArrayList<ImageItem>) data
						.getSerializableExtra("extra_result_items");
				if (images != null && images.size() > 0) {
					upLoadUserBg(images.get(0).path);
				}
			} else if (data != null && requestCode == 265) {
				images = (ArrayList<ImageItem>) data
						.getSerializableExtra("extra_result_items");

				if (images != null && images.size() > 0) {
					upLoadUserHeadIconOss(images.get(0).path);
				}
			}
		}
	}

	// 把url上传到服务器
	private void upLoadImageUrl(String imageName) {
		// Sends the short file name, not the full URL, as "fileurl". When ResponseUtils accepts
		// the reply, ossImageUrl is stored in the cache and BroadAction is broadcast, so initDatas
		// reloads the avatar from the cache.
		if (NetWorkUtils.isNetworkAvailable(mActivity)) {
			HashMap<String, Object> params = new HashMap<>();
			params.put("token", mSpUtil.getToken());
			params.put("fileurl", imageName);

			String apiString = ParamsUtils.buildParams(
					"app2/my/save_my_avatar/", params);
			AsyncHttpUtils.get(apiString,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawData,
								JSONObject response) {

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String result, JSONObject response) {
							if (ResponseUtils.isOperationErr(mActivity, result)) {
								if (userinfo == null) {
									userinfo = new UserInfo();
								}
								userinfo.setHeadicon(ossImageUrl);
								mcache.put(
										"UserInfos_cache_file",
										userinfo);
								ShowToast.showShort(mActivity, "上传成功");
								sendBroadmsg();
							}
						}

						// Returning null means the typed response argument is null; the callbacks
						// work from the raw result string instead.
						@Override
						protected JSONObject parseResponse(String rawData,
								boolean isFailure) throws Throwable {
							return null;
						}
					});
		} else {
			ShowToast.showShort(mActivity, R.string.net_break);
		}
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the fragment, so
	 * upLoadImageUrl runs there no matter which thread the storage callback uses.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ONUPLOADOSS:
				upLoadImageUrl(md5ImageName);
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("SimpleDateFormat")
	private void upLoadUserHeadIconOss(String path) {

		// The name is the MD5 of a second-resolution timestamp. Two picks in the same second get
		// the same name.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		String md5Name = MD5.getMD5(date);
		// With digest d, the name is "oss" + d + ".jpg" and the object key is
		// "media/headpic/<userId>/oss" + d + ".jpg", with the id taken from the cached profile or,
		// failing that, from mSpUtil.
		md5ImageName = "oss" + md5Name + ".jpg";
		String ossfilename = "media/headpic/"
				+ (userinfo != null ? userinfo.getUserId() : mSpUtil.getUserId()) + "/oss"
				+ md5Name + ".jpg";
		// The host comes from the "qfund.host" system property, falling back to the given default,
		// and the key is appended to it.
		ossImageUrl = "http://" + System.getProperty("qfund.host", "oss-images.example") + "/" + ossfilename;
		// Without cached credentials nothing is uploaded and no message follows. Only success is
		// handled here, so a failed put leaves the avatar unchanged and shows no message.
		if (userossinfo != null)
			OSSUtils.upLoadOSSImages(userossinfo.getOssUrl(), ossfilename, path,
					mActivity, userossinfo.getOssId(),
					userossinfo.getOssKeySecret(), userossinfo.getBucket(),
					new OSSUtils.LoadOssListener() {

				@Override
				public void onCompletedSuccess(PutObjectRequest request,
						PutObjectResult result) {
					Message msg = new Message();
					msg.what = ONUPLOADOSS;
					mHandler.sendMessage(msg);
				}
			});

	}

	/**
	 * Multipart POST of an avatar file. The file is attached only if it exists and is non-empty,
	 * otherwise just the token is sent. On errcode 0 it updates the avatar view, the IM profile
	 * and the cache, then broadcasts BroadAction.
	 */
	private void upLoadUserHeadIcon(String headFile) {
		try {
			RequestParams params = new RequestParams();
			params.put("token", mSpUtil.getToken());
			File file = new File(headFile);
			long avatarSize = file.length();
			if (file.exists() && avatarSize > 0) {
				params.put("uploadfile", file);
			}
			// Each callback calls hideLoading, so the indicator is cleared on both success and
			// failure.
			showLoading();
			AsyncHttpUtils.post("app2/register/uploadheadpic/", params,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawData,
								JSONObject response) {
							hideLoading();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String result, JSONObject response) {
							hideLoading();
							try {
								JSONObject resultJson = new JSONObject(result);
								int errcode = resultJson.getInt("errcode");
								String errdesc = resultJson
										.getString("errdesc");
								if (errcode == 0) {
									String avatarUrl = resultJson
											.getString("data");
									GlideAvatarUtils.setAvatar(mActivity,
											avatarUrl, avatar);
									
									EMHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(avatarUrl);
									if(userinfo==null){
										userinfo = new UserInfo();
									}
									userinfo.setHeadicon(avatarUrl);
									mcache.put(
											"UserInfos_cache_file",
											userinfo);
									sendBroadmsg();
								} else {
									ShowToast.showShort(mActivity, errdesc);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						protected JSONObject parseResponse(String rawData,
								boolean isFailure) throws Throwable {
							return null;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uses a fresh Intent, not the shared field, so navigation extras are not carried into the
	 * broadcast.
	 */
	private void sendBroadmsg() {
		Intent intent = new Intent();
		intent.setAction(BroadAction);
		mActivity.sendBroadcast(intent);
	}

	// 上传用户背景
	private void upLoadUserBg(String headFile) {
		// Same multipart flow as the avatar upload but to the background endpoint. Success loads
		// the returned URL into the background view and caches it; no broadcast is sent, so other
		// receivers are not told.
		try {
			RequestParams params = new RequestParams();
			params.put("token", mSpUtil.getToken());
			File file = new File(headFile);
			long avatarSize = file.length();
			if (file.exists() && avatarSize > 0) {
				params.put("uploadfile", file);
			}
			showLoading();
			AsyncHttpUtils.post("app2/register/upload_back_pic/", params,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawData,
								JSONObject response) {
							hideLoading();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String result, JSONObject response) {
							hideLoading();
							try {
								JSONObject resultJson = new JSONObject(result);
								int errcode = resultJson.getInt("errcode");
								String errdesc = resultJson
										.getString("errdesc");
								if (errcode == 0) {
									String avatarUrl = resultJson
											.getString("data");
									// If the new background fails to load, the default image is
									// shown instead.
									Glide.with(getActivity())
											.load(avatarUrl)
											.error(R.drawable.default_image)
											.into(bluredImage);
									if(userinfo==null){
										userinfo = new UserInfo();
									}
									userinfo.setUserBg(avatarUrl);
									mcache.put("UserInfos_cache_file", userinfo);
								} else {
									Toast.makeText(getActivity(), errdesc,
											Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						protected JSONObject parseResponse(String rawData,
								boolean isFailure) throws Throwable {
							return null;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void gotoLogin() {
		// Cancel only dismisses; confirm opens login and then pops every activity on the stack.
		SweetAlertDialog mDialog = new SweetAlertDialog(getActivity(),
				SweetAlertDialog.WARNING_TYPE).setTitleText("您还未登录,请先去登录")
				.setCancelText("取消").setConfirmText("登录")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog mDialog) {
						mDialog.dismissWithAnimation();
					}
				}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog mDialog) {
						AppUtils.goToLogin(getActivity());
						// 关闭所有界面
						ActivitiesStack.getInstance().popAll(true);
						mDialog.dismissWithAnimation();
					}
				});
		mDialog.show();

	}

	/**
	 * true shows the tip, false makes it GONE.
	 */
	public void setUIWithSystem(boolean isShow) {
		if (isShow) {
			systemNews.setVisibility(View.VISIBLE);
		} else {
			systemNews.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		loadingData();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
		getActivity().unregisterReceiver(sysCmdReceiver);
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Turns on the system-message tip for "new_cmd_msg" broadcasts whose "action" extra is
	 * "system" and whose "nickname" is non-empty and not the user's own. equals is called on the
	 * "action" extra, so a sender of a non-empty nickname must also supply it.
	 */
	class NewSysCmdReceiver extends BroadcastReceiver {
		private String msg_action;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction().equals("new_cmd_msg")) {
				msg_action = intent.getStringExtra("action");
				if (!TextUtils.isEmpty(intent.getStringExtra("nickname"))) {

					// With no cached profile every sender counts as another user; with one,
					// messages carrying the user's own nickname are skipped.
					if (userinfo == null || !userinfo.getNickname().equals(
							intent.getStringExtra("nickname"))) {
						if (msg_action.equals("system")) {
							setUIWithSystem(true);
							if (MenuActivity.instance != null) {
								MenuActivity.instance
										.refreshUIWithSystem(true);
							}

						}
					}
				}

			}
		}

	}

	/**
	 * BroadAction re-reads the cache through initDatas; UPDATE_COUNT and "pay_success" refetch the
	 * counts. Other actions are ignored.
	 */
	class UserInfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BroadAction)) {
				initDatas();

			} else if (intent.getAction().equals(UPDATE_COUNT)
					|| intent.getAction().equals("pay_success")) {// 改变订单数量
				loadingData();
			}

		}

	}
}
