/*
 * Collects a return request for one order line: it shows the goods passed in the intent, lets the
 * user choose a reason from a server-loaded list and add up to five photos, uploads each photo,
 * then posts the request. Photos live in postImages, whose last entry is an "Add_Button"
 * placeholder tile while free slots remain, and picLimit counts those free slots, so every pick
 * and delete must update both together. Uploaded file URLs gather in postUrls. The submit click
 * either posts at once or starts one upload per photo, and the upload callback posts once every
 * photo has a URL. On success the screen closes and broadcasts the item's list positions.
 */
package com.telvetra.app.qfund.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.telvetra.app.modle.get.OrderDetailBean;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.PictureUtil;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.ReasonAdapter;
import com.telvetra.app.qfund.ui.mcircles.NinePhotosAdapter;
import com.telvetra.app.user.widget.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

// 加载退货原因、窗口显示、图片选择、图片上传、申请退货。
public class BackGoodsActivity extends BaseFragmentActivity implements NinePhotosAdapter.DeletePicListener,
		AdapterView.OnItemClickListener, View.OnClickListener, AsyncCacheHttpForGet.LoadOverListener,
		SelectReasonWindow.OnItemClickListener {
	
	private MyGridView mGridview;
	
	/**
	 * Intent extra key for the OrderDetailBean; onData closes the activity when it is absent.
	 */
	public static final String DATABEAN = "goods_bean";
	
	// 图片限制
	private int picLimit = 5;
	// 图片地址集合
	private ArrayList<String> postUrls = new ArrayList<String>();
	
	private ImageView icon;
	private TextView name,price,number;
	private Button backGoodsBtn;
	private EditText reasonDesc;
	
	private OrderDetailBean orderBean;
	
	private NinePhotosAdapter mAdapter = null;
	
	// 图片选择器
	private ImagePicker imagePicker;
	// 图片
	private List<ImageItem> postImages = new ArrayList<ImageItem>();
	
	// 理由
	private List<String> reason = new ArrayList<String>();
	private RelativeLayout reasonBtn;
	private TextView reasonTv;
	
	private View divider;
	private SelectReasonWindow window; 
	
	/**
	 * List positions from the caller, -1 when not given, returned unchanged in the Back_Goods
	 * broadcast.
	 */
	private int position,parrentPos;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_back_goods);
	}
	
	/**
	 * Binds the views and configures the shared ImagePicker singleton for multi-select without
	 * cropping; the selection limit set here is reset from picLimit before each pick.
	 */
	@Override
	protected void onInit() {
		// 初始化
		icon = (ImageView) findViewById(R.id.shopcar_goods_pic);
		name = (TextView) findViewById(R.id.shopcar_goods_name);
		price = (TextView) findViewById(R.id.shopcar_goods_price);
		number = (TextView) findViewById(R.id.shopcar_goods_num);
		
		reasonBtn = (RelativeLayout) findViewById(R.id.back_goods_reason_btn);
		reasonBtn.setOnClickListener(this);
		divider = findViewById(R.id.divider);
		reasonTv = (TextView) findViewById(R.id.back_goods_reason_text);
		reasonDesc = (EditText) findViewById(R.id.goods_desc);
		
		mGridview = (MyGridView) findViewById(R.id.mGridview);
		mGridview.setOnItemClickListener(this);
		
		backGoodsBtn = (Button) findViewById(R.id.backGoodsBtn);
		backGoodsBtn.setOnClickListener(this);
		
		// 图片选择器
		imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器

		imagePicker.setShowCamera(true);  //显示拍照按钮
		imagePicker.setCrop(false);        //不裁剪
		imagePicker.setSaveRectangle(true); //是否按矩形区域保存
		imagePicker.setSelectLimit(picLimit);    //选中数量限制
		imagePicker.setMultiMode(true);
	}
	
	@Override
	protected void onData() {
		orderBean = (OrderDetailBean) getIntent().getSerializableExtra(DATABEAN);
		position = getIntent().getIntExtra("position", -1);
		parrentPos = getIntent().getIntExtra("parrentPos", -1);
		// Without an order there is nothing to return, so the activity closes.
		if(orderBean == null) {
			finish();
		}else {
			
			Glide.with(this).load(orderBean.getShangpin_xq().fileurl)
				.placeholder(R.drawable.app_icon).into(icon);
			name.setText(orderBean.getShangpin_xq().mingcheng);
			
			// obj_type "0" shows the unit price with the ￥ prefix; any other type shows it with
			// the 财币 suffix.
			if(orderBean.getShangpin_xq().obj_type.equals("0")) {
				price.setText("￥" + orderBean.getShangpin_xq().danjia);
			}else {
				price.setText( orderBean.getShangpin_xq().danjia + "财币");
			}
			
			number.setText("数量:" + orderBean.getShuliang());
			
			// The grid starts with only the add tile, matching picLimit 5.
			ImageItem imageItem = new ImageItem();
			imageItem.path = "Add_Button";
			postImages.add(imageItem);
			
			mAdapter = new NinePhotosAdapter(this, postImages, this);
			mGridview.setAdapter(mAdapter);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only picker results for request code 264, the code onItemClick starts the picker with,
		// are handled.
		if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
		
			if (data != null && requestCode == 264) {

				ArrayList<ImageItem> images = (ArrayList<ImageItem>)  data.getSerializableExtra("extra_result_items");

				if(images == null || images.size() <= 0) {
					return;
				}else {
					// Earlier upload URLs are dropped so that submit uploads the whole new set.
					postUrls.clear();
					// First pick of exactly one image with all slots free: the list is rebuilt as
					// that image plus a new add tile, and a fresh adapter is set.
					if(images.size() == 1 && picLimit == 5) {
						postImages.clear();
						picLimit = picLimit - 1;
						postImages.addAll(images);
						ImageItem imageItem = new ImageItem();
						imageItem.path = "Add_Button";
						postImages.add(imageItem);
						if(mAdapter != null) {
							mAdapter = null;
						}
						mAdapter = new NinePhotosAdapter(this, postImages, this);
						mGridview.setAdapter(mAdapter);
					}else {
						// Each picked image goes just before the add tile, which stays last, and
						// uses one slot; e.g. 3 picks from the empty grid give 3 photos plus the
						// tile and picLimit 5 → 2.
						for (ImageItem imageItem : images) {
							picLimit = picLimit - 1;
							postImages.add(postImages.size() - 1, imageItem);
						}
						
						// With no slot left, the add tile is removed so the grid holds only
						// photos.
						if(picLimit == 0) {
							postImages.remove(postImages.size() -1);
						}
						
						if(mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					}
					
				}
				

			}

		} 
	}
	
	// 删除图片
	@Override
	public void onDeletePic(int position) {
		// Deleting clears postUrls, so the next submit uploads again, and frees one slot; picLimit
		// back at 1 means the tile was removed at 0, so a new one is appended.
		postImages.remove(position);
		postUrls.clear();
		picLimit = picLimit + 1;
		if(picLimit == 1) {
			ImageItem imageItem = new ImageItem();
			imageItem.name = "not_new_selected";
			imageItem.path = "Add_Button";
			postImages.add(imageItem);
		}
		if(mAdapter !=null ) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the add tile opens the picker, capped at the current free slots.
		if(postImages.get(position).path.equals("Add_Button")) {
			
			imagePicker.setSelectLimit(picLimit);    //选中数量限制
			imagePicker.setMultiMode(true);
			Intent intent = new Intent(this, ImageGridActivity.class);
			startActivityForResult(intent, 264);
		}
	}
	
	
	public void finish(View view) {
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_goods_reason_btn:		// 退货理由
			loadingReasons();
			break;
		case R.id.backGoodsBtn:					//申请退货
			// Posts at once when postImages holds a single entry, or when postUrls has one fewer
			// entry than postImages; otherwise shows progress and uploads each non-tile photo, and
			// the upload callback submits.
			if(postImages.size() == 1 || postUrls.size() == postImages.size() -1 ) {
				loadingBackGoods(TextUtils.join(",", postUrls));
			}else {
				showSweetProgress("正在提交数据...", false);
				postUrls.clear();
				for (ImageItem img : postImages) {
					if(!img.path.equals("Add_Button")) {
						upLoadPicture(img.path);
					}
				}
			}
			
			break;
		default:break;
		}
	}
	
	// 加载退货理由
	private void loadingReasons() {
		// The cached GET result arrives in onOverResult, which opens the reason window.
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp("app2/tuihuo/list_tuikuanyuanyin/", this);
	}
	
	// 显示选择理由框
	protected void showWindow(List<String> data) {
		// The window is anchored below divider; a tap comes back through onReasonItemClick.
		window = new SelectReasonWindow(this,this,data);
		window.showAsBelow(divider);
	}
	
	// 上传图片
	private void upLoadPicture(String path) {
		try {
			RequestParams params = new RequestParams();
			params.put("token", mSpUtil.getToken());
			// The image is scaled into a file first; the file is attached only if it exists and is
			// not empty, otherwise the request carries just the token.
			File file = PictureUtil.scalImageFile(path);
			if(file.exists() && file.length() > 0) {
				params.put("uploadfile", file);
			}
			AsyncHttpUtils.post("app2/tuihuo/shangchuan_tupian", params, new BaseJsonHttpResponseHandler<JSONObject>() {
				
				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					// No parsing here; onSuccess reads rawJsonResponse itself.
					return null;
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
					try {
						JSONObject resultJosn = new JSONObject(rawJsonResponse.toString());  
						int errcode = resultJosn.getInt("errcode");// 如果为0代表成功
						String errdesc = resultJosn.getString("errdesc");
						
						if (errcode == 0) {// 获取
							JSONObject mJosn= resultJosn.getJSONObject("data");
							postUrls.add(mJosn.getString("fileurl"));
							
							// picLimit plus uploaded URLs equals 5 once each photo has a URL, e.g.
							// 3 photos leave picLimit 2, so the third upload reaches 2 + 3 = 5;
							// the URLs are then joined with commas in arrival order and posted on
							// the UI thread.
							if((picLimit + postUrls.size()) == 5) {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										hidingSweetProgress();
										StringBuffer sb = new StringBuffer();
										for (int i = 0 ;i < postUrls.size();i ++) {
											if( i < (postUrls.size() - 1)) {
												sb.append(postUrls.get(i) + ",");
											}else {
												sb.append(postUrls.get(i));
											}
										}
										
										loadingBackGoods(sb.toString());
									}
								});
								
							}
						} else {
							// A server error hides the progress dialog and shows errdesc.
							hidingSweetProgress();
							ShowToast.showShort(mContext, errdesc);
						}
					} catch (Exception e) {
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
						JSONObject response) {
					
					hidingSweetProgress();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 加载退货
	private void loadingBackGoods(String picUrls) {
		// When offline nothing is sent and the network-down toast is shown.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			String url = "app2/tuihuo/shenqing_tuihuo";
			RequestParams params = new RequestParams();
			params.put("token", mSpUtil.getToken());
			params.put("dingdan_id", orderBean.getDingdan_id());
			params.put("mingxi_id",orderBean.getMingxi_id());
			params.put("shangpin_id", orderBean.getShangpin_id());
			params.put("danjia", Double.valueOf(orderBean.getDanjia()));
			params.put("shuliang",orderBean.getShuliang());
			params.put("heji", Double.valueOf(orderBean.getHeji()));
			// tuihuoliyou takes the free-text description, tuihuoyuanyin the reason shown in
			// reasonTv, and wenjianming the comma-joined URLs, which are empty when there are no
			// photos.
			params.put("tuihuoliyou", reasonDesc.getText().toString());
			params.put("tuihuoyuanyin", reasonTv.getText().toString());
			params.put("wenjianming", picUrls );
			AsyncHttpUtils.post(url, params, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
						JSONObject response) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
					// backGoodsOk runs only when ResponseUtils.isOperationErr returns true for the
					// raw response.
					if(ResponseUtils.isOperationErr(BackGoodsActivity.this, rawJsonResponse)) {
						backGoodsOk();
					}
				}

				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					return null;
				}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}
	
	// 退货申请已提交
	private void backGoodsOk() {
		// Closes the screen and broadcasts Back_Goods with the position and parrentPos it was
		// opened with, so receivers can find the item.
		finish();
		showToast("申请已提交"); 
		Intent intent = new Intent();
		intent.setAction("Back_Goods");
		intent.putExtra("position",position);
		intent.putExtra("parrentPos", parrentPos);
		sendBroadcast(intent);
	}
	
	@Override
	public void onOverResult(String request, String result) {
		// The list is kept in reason so that onReasonItemClick can turn the clicked index into
		// text; a null or empty list opens no window.
		List<String> getList = ResponseUtils.getReasonList(this, result);
		if(getList != null && getList.size() > 0) {
			reason = getList;
			showWindow(getList);
		}
	}
	
	@Override
	public void onReasonItemClick(int position, ReasonAdapter adapter) {
		reasonTv.setText(reason.get(position));
	}
}
