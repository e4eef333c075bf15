/*
 * Composes and publishes a circle post made of text with emoji, one required main image, up to
 * three extra grid images, a visibility choice and a map location. Both image entry points open
 * ImagePicker's grid screen with request code 264. selectPicsModle tells onActivityResult whether
 * the pick feeds the main image or the grid, and it updates postImages, images and the parallel
 * needUploadUrls/needUploadNames lists to match. On save, each queued file goes to OSS one at a
 * time, and every completion is posted to mHandler, which starts the next index. After the last
 * upload, saveAllDatasPost sends the text, location, visibility and the uploaded names. A
 * global-layout listener tracks the soft keyboard so that the WxEmojiconWindow toolbar and the
 * emoji panel never show together with the keyboard.
 */
package com.telvetra.app.qfund.ui.mcircles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.domain.EaseEmojiconGroupEntity;
import com.easemob.easeui.model.EaseDefaultEmojiconDatas;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.easeui.widget.emojicon.EaseEmojiconMenu;
import com.easemob.easeui.widget.emojicon.EaseEmojiconMenuBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.telvetra.app.afinalcache.ACache;
import com.telvetra.app.modle.bean.BMapAddress;
import com.telvetra.app.modle.bean.Markers;
import com.telvetra.app.modle.get.UserInfo;
import com.telvetra.app.modle.get.UserOssInfo;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.MyAsyncHttp;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.MD5;
import com.telvetra.app.project.utils.OSSUtils;
import com.telvetra.app.project.utils.PictureUtil;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BMapActivity;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.user.widget.MyGridView;
import com.telvetra.app.user.widget.WxEmojiconWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Serves as its own listener for view clicks, grid item clicks, grid delete callbacks from
 * NinePhotosAdapter and the toolbar's emoji/keyboard toggle.
 */
public class CirclePostActivity extends BaseFragmentActivity implements View.OnClickListener,
		NinePhotosAdapter.DeletePicListener,AdapterView.OnItemClickListener,WxEmojiconWindow.ClickWxListener {

	private Button savePost;
	private EditText postContent;
	private RelativeLayout locBtn, permitionBtn;
	private TextView permitionTv, locTv;
	private MyGridView picGridView;
	private ACache mcache;
	private UserInfo userInfo;
	private UserOssInfo userossinfo;
	/**
	 * 已上传完成的图片名
	 */
	private ArrayList<String> hasUploadUrls = new ArrayList<String>();
	/**
	 * Local file paths in upload order, kept index-aligned with needUploadNames, because uploadOss
	 * reads the name at the same index to build the remote file name.
	 */
	private ArrayList<String> needUploadUrls = new ArrayList<String>();// 本地保存地址url
	private ArrayList<String> needUploadNames = new ArrayList<String>();// 本地名字url
	/**
	 * Backing list of the grid adapter; it can end with a placeholder whose path is "Add_Button"
	 * and whose name marks it as excluded from uploading.
	 */
	private List<ImageItem> postImages = new ArrayList<ImageItem>();// 保存上传数据的icon集合
	private NinePhotosAdapter mAdapter = null;
	/**
	 * Remote name produced by the latest uploadOss call; onLoadCompletedOss appends it, which only
	 * stays correct while uploads run strictly one after another.
	 */
	private String md5ImageName;// 通过MD5加密保存的图片名
	/** 发表状态 公开 好友， 可选 */
	private String visibility = "PUBLIC";
	/** 选择的地图坐标 */
	private String latitude = "", longitude = "", address = "";
	/** 选择的好友列表 */
	private String selectUsers = "";
	/** 主图本地路径 **/
	private String mainImagePath = "";
	private AddressReceiver receiver = null;
	/**
	 * Free grid slots. It drops by one per grid image and rises by one per removal, and the
	 * "Add_Button" placeholder is shown only while it is above zero.
	 */
	private int picLimit = 3;//默认的上传内嵌九宫格3张图片
	/**
	 * Selection limit when picking the main image: the first pick becomes the main image and up to
	 * three more fill the grid.
	 */
	private int picLimitNew = 4;

	/**
	 * Message codes handled by mHandler.
	 */
	private static final int ONLOADCOMPLETEDOSS = 0;
	private static final int ONPROGRESS = 1;
	/**
	 * 1 when the picker was opened from the main image, 2 when it was opened from the grid's add
	 * button.
	 */
	private int selectPicsModle = 1;//上传图片的样式   1 代表多选一  2代表多选多
	private ImagePicker imagePicker;
	/**
	 * Latest pick result. In main-image mode index 0 is the main image; the grid branch rebuilds
	 * it as the main item followed by the grid entries.
	 */
	private ArrayList<ImageItem> images;
	/**
	 * ImageItem currently shown as the main image.
	 */
	private ImageItem item;
	private ImageView mainImageView;
	private ImageButton deleteMainPic;
	private int upLoadImageCount = 0;
	private InputMethodManager imm;
	private RelativeLayout rootView;
	private int heightDiff;
	private boolean isSoftKeyboardOpened;//标示软膈板是否打开
	private WxEmojiconWindow wxWindow = null;
	private FrameLayout emojiconMenuContainer;
	private EaseEmojiconMenuBase emojiconMenu;
	private List<EaseEmojiconGroupEntity> emojiconGroupList;
	private boolean isEmjiconMenuOpened = false;//表情图是否打开


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);



		setContentView(R.layout.aty_cicles_new_post);

		// ImagePicker is a shared instance, so every entry point sets the limit and mode again
		// before launching the picker.
		imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());
		imagePicker.setShowCamera(true);//显示拍照按钮
		imagePicker.setCrop(false);//是否裁剪
		imagePicker.setSelectLimit(picLimit);//上传内嵌九宫格的最大张数
		imagePicker.setMultiMode(true);//多选

		// Registered here and unregistered in onDestroy; it only reacts to the "SelectAddress"
		// action.
		IntentFilter intentFilter = new IntentFilter();
		receiver = new AddressReceiver();
		intentFilter.addAction("SelectAddress");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onInit() {
		mcache = ACache.get(this);
		// Cached login and OSS credentials; uploadOss reads the user id, endpoint, keys and bucket
		// from them.
		userInfo = (UserInfo) mcache.getAsObject("UserInfos_cache_file");
		userossinfo = (UserOssInfo) mcache.getAsObject("UserInfos_cache_oss");
		imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		savePost = (Button) findViewById(R.id.savePost);
		postContent = (EditText) findViewById(R.id.circle_create_post_content);
		locBtn = (RelativeLayout) findViewById(R.id.loc_btn);
		permitionBtn = (RelativeLayout) findViewById(R.id.permission_btn);
		permitionTv = (TextView) findViewById(R.id.permition_tv);
		locTv = (TextView) findViewById(R.id.loc_tv);
		picGridView = (MyGridView) findViewById(R.id.picture_gridview);
		picGridView.setOnItemClickListener(this);
		mainImageView = (ImageView) findViewById(R.id.main_imageview_button);
		mainImageView.setOnClickListener(this);
		deleteMainPic = (ImageButton) findViewById(R.id.pic_delete_btn);
		deleteMainPic.setOnClickListener(this);
		savePost.setOnClickListener(this);
		locBtn.setOnClickListener(this);
		permitionBtn.setOnClickListener(this);
		postContent.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
				int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Only flags the field with an error past 200 characters; the text is not cut.
					if (s.toString().length() > 200) {
						postContent.setError("不能超过200字");
					}
				}
			});
		rootView= (RelativeLayout) findViewById(R.id.act_create);
		emojiconMenuContainer= (FrameLayout) findViewById(R.id.emojicon_menu_container);


		// Builds the emoji menu once, from the default emoji data as a single group.
		if(emojiconMenu == null){
			emojiconMenu= (EaseEmojiconMenu)LayoutInflater.from(this).inflate(R.layout.ease_layout_emojicon_menu, null);
			if(emojiconGroupList == null){
				emojiconGroupList = new ArrayList<EaseEmojiconGroupEntity>();
				emojiconGroupList.add(new EaseEmojiconGroupEntity(R.drawable.ee_1, Arrays.asList(EaseDefaultEmojiconDatas.getData())));
			}
			((EaseEmojiconMenu) emojiconMenu).init(emojiconGroupList);
		}
		emojiconMenuContainer.addView(emojiconMenu);
		// Starts hidden; onWxEmojClick and the layout listener toggle it.
		emojiconMenuContainer.setVisibility(View.GONE);
		emojiconMenu.setEmojiconMenuListener(new EaseEmojiconMenuBase.EaseEmojiconMenuListener() {
			@Override
			public void onExpressionClicked(EaseEmojicon emojicon) {
				// Big expressions are ignored; text emoji are appended at the end of the text, not
				// at the cursor.
				if(emojicon.getType() != EaseEmojicon.Type.BIG_EXPRESSION){
					if(emojicon.getEmojiText() != null){
						postContent.append(EaseSmileUtils.getSmiledText(CirclePostActivity.this, emojicon.getEmojiText()));
					}
				}
			}

			@Override
			public void onDeleteImageClicked() {
				// Emulates backspace. If the character before the cursor is "]", everything back
				// to the last "[" is removed as one token. For example, with "ab[x]" and the
				// cursor at 5, end is 4 and start is 2, leaving "ab". Otherwise one character is
				// removed, and nothing is removed at position 0.
				int selectionStart = postContent.getSelectionStart();// 获取光标的位置
				Editable editable = postContent.getText();
				String s = editable.toString();// 获取EditText的文字
				String tempStr = s.substring(0, selectionStart);
				int end = tempStr.lastIndexOf("]");
				// 如果是删除图文，根据标示“[”，一次全部删除
				if(end == selectionStart-1){
					int start = tempStr.lastIndexOf("[");
					if (start != -1) {
						editable.delete(start, selectionStart);
					} else {
						if (selectionStart != 0) {
							editable.delete(selectionStart - 1, selectionStart);
						}
					}
				}else{
					if (selectionStart != 0) {
						editable.delete(selectionStart - 1, selectionStart);
					}
				}
			}

		});

		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				//这个过程是判断键盘是否打开
				Rect r = new Rect();
				// heightDiff is the decor height minus the visible frame height. A decor of 1920
				// with a visible 1200 gives 720, which is above 100, so the keyboard counts as
				// open.
				getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
				//获取root在窗体的可视区域
				heightDiff= getWindow().getDecorView().getHeight()-(r.bottom-r.top);
				//获取root的可视高度和根节点view的高度
				if(!isSoftKeyboardOpened&&heightDiff>100) {
					//如果软键盘之前没有打开过，现在打开了，那么需要添加控件,且防止因为控件的改变导致的软膈板的重新打开
					isSoftKeyboardOpened=true;
					if(wxWindow!=null) {
						wxWindow.hideWxWindow();
					}
					// Places the toolbar at the visible height, just above the keyboard; the emoji
					// panel is then closed because the keyboard takes its place.
					wxWindow.showFocusWxWindow(rootView, r.bottom-r.top);

					if(isEmjiconMenuOpened){
						isEmjiconMenuOpened=false;
						emojiconMenuContainer.setVisibility(View.GONE);
					}

				} else if (isSoftKeyboardOpened&&heightDiff<100) {
					//如果软件盘原来是打开的，现在关闭了，更新标识，且将控件删除
					isSoftKeyboardOpened=false;
					if(!isEmjiconMenuOpened){
						if(wxWindow!=null){
							wxWindow.hideWxWindow();
						}
					}else{
						//如果表情框被打开，并且原先软键盘是被打开的，那么关闭软键盘之后，需要修改pop弹框的高度
						if(wxWindow!=null){
							// The keyboard closed while the emoji panel is open, so the toolbar is
							// moved to the panel's measured height minus the window's own content
							// height.
							wxWindow.showEmjconWxWindow(rootView, emojiconMenuContainer.getMeasuredHeight()-wxWindow.getContentView().getHeight());
						}

					}

				}
			}
		});

		// Created after the listener is registered; layout callbacks come later, on the UI thread.
		wxWindow=new WxEmojiconWindow(this,this);

	}


	@Override
	protected void onData() {
		// Add button
		ImageItem item = new ImageItem();
		// Seeds the grid with the add placeholder; onItemClick opens the picker only when the
		// "Add_Button" path is tapped.
		item.name = "picture_not_need_upload";
		item.path = "Add_Button";
		postImages.add(item);
		mAdapter = new NinePhotosAdapter(this, postImages, this);
		picGridView.setAdapter(mAdapter);
	}



	/**
	 * 删除图片adapter回调
	 */
	@Override
	public void onDeletePic(int position) {
		// Positions in images are one higher than in the grid because images holds the main item
		// at index 0.
		postImages.remove(position);
		if (images != null) {
			images.remove(position + 1);
		}
		// When picLimit reaches 1, the grid was full and had no placeholder, so the placeholder is
		// appended again.
		picLimit++;
		if (picLimit==1) {
			ImageItem item = new ImageItem();
			item.name = "picture_not_need_upload";
			item.path = "Add_Button";
			postImages.add(item);
		}
		// When a single entry remains, the list is emptied.
		if (postImages.size() == 1){
			postImages.clear();
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 264 is the request code used for every ImagePicker launch in this class.
		if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
			if (data != null && requestCode == 264) {
				images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
				if (images != null && images.size() > 0) {
					// Grid mode: the last entry (the placeholder) is dropped, the picks are
					// appended with one slot used per pick, and images is rebuilt as the main item
					// plus the grid.
					if(selectPicsModle!=1){
						picGridView.setVisibility(View.VISIBLE);
						postImages.remove(postImages.size()-1);
						for(int i=0;i<images.size();i++){
							picLimit--;
							postImages.add(images.get(i));
						}
						images.clear();
						images.add(item);
						images.addAll(postImages);
						ImageItem item = new ImageItem();
						item.name = "picture_not_need_upload";
						item.path = "Add_Button";
						postImages.add(item);
						// With no slots left, the freshly added placeholder is removed again, so a
						// full grid shows no add button.
						if(picLimit==0){
							postImages.remove(postImages.size() - 1);
						}
						// A new adapter is set only when images holds just one entry and all three
						// slots are free; otherwise the existing adapter is refreshed.
						if (images.size()==1&&picLimit==3) {
							if (mAdapter != null) {
								mAdapter = null;
								mAdapter = new NinePhotosAdapter(this, postImages, this);
								picGridView.setAdapter(mAdapter);
							}
						}else{
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
						}

					}else{
						// Main mode: the first pick becomes the main image, and the upload lists
						// are reset to hold only it.
						item=images.get(0);
						needUploadUrls.clear();
						needUploadNames.clear();
						if(images.size()==1){
							mainImagePath = images.get(0).path;
							needUploadUrls.add(mainImagePath);
							needUploadNames.add(images.get(0).name);
							Glide.with(this).load("file://"+mainImagePath).into(mainImageView);
							deleteMainPic.setVisibility(View.VISIBLE);
							picGridView.setVisibility(View.VISIBLE);
						}else if(images.size()>1){
							mainImagePath = images.get(0).path;
							needUploadUrls.add(mainImagePath);
							needUploadNames.add(images.get(0).name);
							Glide.with(this).load("file://"+mainImagePath).into(mainImageView);
							deleteMainPic.setVisibility(View.VISIBLE);
							picGridView.setVisibility(View.VISIBLE);
							// Four picks fill all three grid slots, so picLimit ends at 0 and no
							// placeholder is added.
							if(images.size()==4){
								postImages.clear();
								picLimit = 3;
								for (int i = 1; i < images.size(); i++) {
									picLimit--;
									postImages.add(images.get(i));
								}
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}

							}else{
								// With fewer picks the rest go to the grid plus a placeholder. For
								// example, two picks give one grid image, picLimit 2 and an add
								// button.
								postImages.clear();
								picLimit = 3;
								for(int i=1;i<images.size();i++){
									picLimit--;
									postImages.add(images.get(i));
								}
								ImageItem item = new ImageItem();
								item.name = "picture_not_need_upload";
								item.path = "Add_Button";
								postImages.add(item);
								if(picLimit==0){
									postImages.remove(postImages.size() - 1);
								}
								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								}
							}

						}

					}

				}
			}
		}
		// This result carries a Markers whose id becomes the visibility value and whose name is
		// shown, plus the selected users string.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == 261) {
				Markers getMarker = (Markers) data
						.getSerializableExtra("SetMakers");
				selectUsers = data.getStringExtra("SelectUsers");
				if (getMarker != null) {
					visibility = getMarker.getMarkerId();
					permitionTv.setText(getMarker.getName());
				}
			}

		}
	}

	/** 上传图片到服务器 */
	private void upLoadPicture(String filename, final int position) {

		try {
				RequestParams params = new RequestParams();
				params.put("token", mSpUtil.getToken());
				// 上传的文件进行压缩
				File file = PictureUtil.scalImageFile(filename);
				if (file.exists() && file.length() > 0) {
					params.put("uploadfile", file);
				}
				MyAsyncHttp.postWithProgress(this, params, "app2/circle/upload_circle_pic/",
						new MyAsyncHttp.AsyncWithProgressListener() {
							@Override
							public void onProgress(int bytesWritten, int totalSize) {
								int progress = (bytesWritten * 100) / totalSize;
								mSVProgressHUD.getProgressBar()
										.setProgress(progress);
								mSVProgressHUD.setText("进度 " + (position + 1) + "/"
										+ needUploadUrls.size());
							}

							@Override
							public void onAsyncCallBack(MyAsyncHttp.RESULTCODE resuleCode,
									String request, String result) {
								if (resuleCode == MyAsyncHttp.RESULTCODE.SUCCESS) {
									try {
										JSONObject mJosn = new JSONObject(result.toString()).getJSONObject("data");
										hasUploadUrls.add(mJosn.getString("pic"));
										postImages.get(position).name = "picture_not_need_upload";
									} catch (Exception e) {
										savePost.setEnabled(true);
										showErrorWithState();
									}
								} else {
									savePost.setEnabled(true);
									showErrorWithState();
								}
								if (position == needUploadUrls.size() - 1) {
									hidingSVloading();
									saveAllDatasPost();
								} else {
									upLoadPicture(needUploadUrls.get(position + 1),position + 1);
								}
							}
						});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the placeholder opens the picker, limited to the free slots so the grid cannot
		// exceed three images.
		if (postImages.get(position).path.equals("Add_Button")) {
		selectPicsModle=2;
			imagePicker.setSelectLimit(picLimit);

			imagePicker.setMultiMode(true);

			Intent intent = new Intent(CirclePostActivity.this, ImageGridActivity.class);
			startActivityForResult(intent, 264);
		}
	}
	/**上传内嵌图片 */
	private void upLoadFupics(){


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.savePost:
			dismissSoftKeyboard();
			// A main image is required before anything is uploaded.
			if(TextUtils.isEmpty(mainImagePath)){
				ShowToast.showShort(this, "请上传主图");
			}else{
				// Grid entries not marked as excluded are appended after the main entry. With a
				// main image and two grid images, the indices are 0, 1 and 2.
				hasUploadUrls.clear();
				//判断Add_button是否添加，若添加了Add button，则在上传的list中排除掉
				for (ImageItem ima : postImages) {
					if(!ima.name.equals("picture_not_need_upload")){
						needUploadUrls.add(ima.path);
						needUploadNames.add(ima.name);
					}
				}
				// Disabled during uploading; the HTTP failure path re-enables it.
				savePost.setEnabled(false);
				setMaxPicsSvWithProgress(needUploadUrls.size());
				// Starts the upload chain at index 0, which exists because a main image is set.
				uploadOss(needUploadUrls.get(0), 0);
			}


			break;
		case R.id.main_imageview_button:
			//选择主图
			selectPicsModle=1;
			imagePicker.setMultiMode(true);
			imagePicker.setSelectLimit(picLimitNew);
			Intent intent = new Intent(CirclePostActivity.this, ImageGridActivity.class);
			startActivityForResult(intent, 264);
			break;
		case R.id.pic_delete_btn:
			// With a single pick, deleting clears the main image. Otherwise the next pick is
			// promoted: it is removed from the head of the grid, appended to the upload lists, and
			// one grid slot is freed.
			if(images.size()==1){

				images.remove(0);
				needUploadUrls.remove(0);
				needUploadNames.remove(0);
				mainImagePath = "";
				mainImageView.setImageResource(R.drawable.first_edition);
				deleteMainPic.setVisibility(View.GONE);
			}else{
				images.remove(0);
				needUploadUrls.remove(0);
				needUploadNames.remove(0);
				mainImagePath = images.get(0).path;
				item=images.get(0);
				needUploadUrls.add(mainImagePath);
				needUploadNames.add(images.get(0).name);
				Glide.with(this).load("file://"+mainImagePath).into(mainImageView);
				postImages.remove(0);
				picLimit++;
				if (picLimit==1) {
					ImageItem item = new ImageItem();
					item.name = "picture_not_need_upload";
					item.path = "Add_Button";
					postImages.add(item);
				}
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}

			break;
		case R.id.loc_btn:
			// 更新坐标
			startActivity(BMapActivity.class);
			break;
		}
	}

	/** 上传图片到OSS */
	private void uploadOss(String path, final int position) {
		// The name is split on dots, its first piece is hashed and the second piece kept as the
		// extension, so "a.jpg" becomes "oss" + MD5("a") + ".jpg" under media/circle/<userId>/. A
		// name with no dot makes split[1] throw ArrayIndexOutOfBoundsException.
		String[] split = needUploadNames.get(position).split("\\.");
		String md5Name = MD5.getMD5(split[0]);
		md5ImageName="oss"+md5Name+"."+split[1];
		String ossfilename = "media/circle/" + userInfo.getUserId()+"/"+"oss"+md5Name+"."+split[1];
		OSSUtils.upLoadOSSWithProImages(userossinfo.getOssUrl(), ossfilename,
				path, CirclePostActivity.this, userossinfo.getOssId(),
				userossinfo.getOssKeySecret(), userossinfo.getBucket(),
				new OSSUtils.LoadOssWithProgressListener() {
					@Override
					public void onProgress(long currentSize, long totalSize) {
						// Progress and completion are posted to mHandler, which was created on the
						// main thread, so UI updates and the next upload start there. Byte counts
						// are cast to int.
						Message msg = new Message();
						msg.what = ONPROGRESS;
						msg.arg1 = (int) currentSize;
						msg.arg2 = (int) totalSize;
						mHandler.sendMessage(msg);
					}

						@Override
						public void onCompletedSuccess(PutObjectRequest arg0, PutObjectResult arg1) {
							Message msg = new Message();
							msg.what = ONLOADCOMPLETEDOSS;
							msg.arg1 = position;
							mHandler.sendMessage(msg);
						}

				});
	}

	/** 上传oss完成后的回调 */
	protected void onLoadCompletedOss(ArrayList<String> hasUploadUrls, int position) {
		//上传完成的oss文件存放进去
		hasUploadUrls.add(md5ImageName);
		// The last index triggers the post; any other index uploads the next file.
		if (position == needUploadUrls.size() - 1) {
			saveAllDatasPost();
		} else {
			uploadOss(needUploadUrls.get(position + 1), position + 1);
		}
	}

	/** 保存整个发表内容 */
	private void saveAllDatasPost() {
		// With no network, only a toast is shown.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			params.put("content", postContent.getText().toString());
			params.put("latitude", latitude);
			params.put("longitude", longitude);
			params.put("address", address);
			// 发表状态 公开 好友， 可选
			params.put("visibility", visibility);
			// A null selection is sent as an empty string.
			if (selectUsers!=null) {
				params.put("visible_users", selectUsers);
			}else{
				params.put("visible_users", "");
			}
			// The remote names collected from the uploads, in upload order.
			params.put("pics", hasUploadUrls);
			// The parameters are encoded into the URL and sent as a GET request.
			String requestUrl = ParamsUtils.buildParams(
					"app2/circle/create_circle_news/", params);
			AsyncHttpUtils.get(requestUrl,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								Throwable arg2, String arg3, JSONObject arg4) {
							savePost.setEnabled(true);
							showErrorWithState();
							return;
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String result, JSONObject arg3) {
							// createOk runs only when ResponseUtils.isOperationErr returns true
							// for the raw response.
							if (ResponseUtils.isOperationErr(
									CirclePostActivity.this, result)) {
								createOk();
							}
						}

						@Override
						protected JSONObject parseResponse(String arg0,
								boolean arg1) throws Throwable {
							// Returning null leaves the typed JSON argument null; only the raw
							// response string is used.
							return null;
						}
					});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	/**发布完成*/
	protected void createOk() {
		// Tells listeners to reload the circle lists before closing this screen.
		Intent intent = new Intent("refresh_all_circles");
		sendBroadcast(intent);
		ShowToast.showShort(this, "发布成功！");
		finish();

	}

	private class AddressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Updates the stored coordinates and the label only when the broadcast carries a
			// BMapAddress.
			if (intent.getAction().equals("SelectAddress")) {
				BMapAddress selectAdress = (BMapAddress) intent
						.getSerializableExtra("BMapAddress");
				if (selectAdress != null) {
					latitude = String.valueOf(selectAdress.getLat());
					longitude = String.valueOf(selectAdress.getLng());
					address = selectAdress.getBMapAdress();
					locTv.setText(address);
				}
			}
		}
	}
	public void onBack(View v) {
		finish();
	}


	@Override
	public void onWxEmojClick(boolean isEmjo) {
		// The panel is measured unconstrained so its height is known before it is shown; the
		// layout listener uses that height when the keyboard closes.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		emojiconMenuContainer.measure(w, h);

		// The emoji option hides the keyboard and shows the panel; the keyboard option does the
		// opposite.
		if (isEmjo){
			//如果是点击了表情框
			isEmjiconMenuOpened=true;
			dismissSoftKeyboard();
			emojiconMenuContainer.setVisibility(View.VISIBLE);
		}else{
			isEmjiconMenuOpened=false;
			getSoftInput(postContent);
			emojiconMenuContainer.setVisibility(View.GONE);
		}
	}

	   @Override
	public void onBackPressed() {
		   // Back closes the emoji panel first, then the keyboard, and only then the screen.
		   if (isEmjiconMenuOpened){
			   isEmjiconMenuOpened=false;
			   emojiconMenuContainer.setVisibility(View.GONE);
			   wxWindow.hideWxWindow();
		   }else if(isSoftKeyboardOpened) {
			   dismissSoftKeyboard();
		   } else {
			   finish();
		   }
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ONLOADCOMPLETEDOSS:
				onLoadCompletedOss(hasUploadUrls, msg.arg1);
				break;
			case ONPROGRESS:
				// Percentage from the byte counts, so 512 of 2048 gives 25.
				int progress = msg.arg1 * 100 / msg.arg2;
				mSVProgressHUD.getProgressBar().setProgress(progress);
				mSVProgressHUD.setText("正在上传");
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages so no upload step or progress update runs after destruction.
		mHandler.removeCallbacksAndMessages(null);
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

}
