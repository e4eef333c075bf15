/*
 * Lets a logged-in user subscribe to one offering of a project, choose how many lots to buy and
 * how many items to take delivery of, pick a delivery address, and submit the order before moving
 * on to payment. onData reads the project and offering beans from the launching Intent and asks
 * AsyncCacheHttpForGet for the address list, whose result comes back through onOverResult. The
 * quantity fields are kept in step by the text watchers and the plus and minus buttons, so that
 * quantity stays within the lots still available and expressQuantity never exceeds quantity.
 * onClick checks the agreement, the quantity and the address before supportNow sends the order and
 * opens PayActivity with the returned order number and total.
 */
package com.telvetra.app.qfund.ui.supermarket;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.modle.get.AddressBean;
import com.telvetra.app.modle.get.OursBean;
import com.telvetra.app.modle.get.PayInfoBean;
import com.telvetra.app.modle.get.SupportBean;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.application.ActivitiesManager;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.mine.AddressManageActivity;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SupportActivity extends BaseFragmentActivity implements
		View.OnClickListener, AsyncCacheHttpForGet.LoadOverListener,  CompoundButton.OnCheckedChangeListener {
	private ImageView pic ;
	private TextView name ;
	private TextView introduce;
	private TextView desc ;
	private TextView price ;
	private EditText number ;
	private EditText expressNumber;
	private TextView totalMoney ;
	private TextView buy ;
	private EditText reason ;
	private CheckBox checkBox;
	private TextView protocal;

	private String projectId ;
	private String goodsId ;
	/**
	 * Per-lot amount as text. It is parsed with Double.valueOf every time the total is redrawn, so
	 * it must hold a number.
	 */
	private String neededMoney ;
	/**
	 * Lots to buy. The watcher on number and the plus and minus buttons keep it between 0 and
	 * canSupport minus alreadySupport.
	 */
	private int quantity = 0 ;
	/**
	 * Items to take delivery of. It is held between 0 and quantity.
	 */
	private int expressQuantity = 0 ;
	/**
	 * The upper limit and the count already used. Their difference is the number of lots still
	 * open, for example 10 - 3 = 7.
	 */
	private int canSupport;
	private int alreadySupport;

	/*** 收货地址 **/
	private TextView addrName;
	private TextView addrTele;
	private TextView addrInfo;
	private RelativeLayout addrBtn;
	/**
	 * Stays null until the address list or the address picker supplies one. The buy button refuses
	 * to submit while it is null.
	 */
	private AddressBean orderAddress = null;
	/**
	 * Starts true, so buying is allowed until the checkbox is unchecked.
	 */
	private boolean isAgree = true;

	/*** 数量加减 **/
	private ImageButton addBtn, minusBtn, expressAddBtn, expressMinusBtn;

	private OursBean oursData;
	private SupportBean supportData;
	/**
	 * Intent extra keys that SupportFragment uses to pass the two beans in.
	 */
	public final static String OURSBEAN = "ours_bean";
	public final static String SUPPORTBEAN = "support_bean";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_support);
	}

	@Override
	protected void onInit() {
		// Registers this activity with the shared ActivitiesManager.
		ActivitiesManager.getInstance().push(this);

		pic = (ImageView) findViewById(R.id.support_pic);
		name = (TextView) findViewById(R.id.support_name);
		introduce=(TextView) findViewById(R.id.shopcar_goods_price_sign);
		desc = (TextView) findViewById(R.id.desc);
		price = (TextView) findViewById(R.id.price);
		number = (EditText) findViewById(R.id.goods_number_tv);
		expressNumber=(EditText) findViewById(R.id.express_goods_number_tv);
		addrName = (TextView) findViewById(R.id.buy_address_name);
		addrTele = (TextView) findViewById(R.id.buy_address_telphone);
		addrInfo = (TextView) findViewById(R.id.buy_address_info);
		totalMoney = (TextView) findViewById(R.id.buy_total_pay_money);
		buy = (TextView) findViewById(R.id.buy_up_this_now);
		reason = (EditText) findViewById(R.id.reason);
		addrBtn = (RelativeLayout) findViewById(R.id.buy_address_btn);
		checkBox = (CheckBox) findViewById(R.id.agrre_deal);
		protocal = (TextView) findViewById(R.id.protocal);
		addBtn = (ImageButton) findViewById(R.id.goods_add_btn);
		minusBtn = (ImageButton) findViewById(R.id.goods_minus_btn);
		expressMinusBtn = (ImageButton) findViewById(R.id.express_goods_minus_btn);
		expressAddBtn = (ImageButton) findViewById(R.id.express_goods_add_btn) ;

		expressAddBtn.setOnClickListener(this);
		expressMinusBtn.setOnClickListener(this);
		addrBtn.setOnClickListener(this);
		buy.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		minusBtn.setOnClickListener(this);
		checkBox.setOnCheckedChangeListener(this);
		protocal.setOnClickListener(this);
		// Recomputes quantity and the total on every edit. Because setGoodsPriceView writes into
		// this field too, each button press also passes through here.
		number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				//若字符串不为空
				if(s.toString().trim().length()>0){
					// A non-numeric entry makes Integer.valueOf throw, so the field is expected to
					// accept digits only.
					quantity = Integer.valueOf(s.toString().trim());
					//若输入的值不为零
					if(quantity!=0){
						// 若输入的数量不超过最多可以认购的数量
						if(quantity <= (canSupport-alreadySupport)){
							totalMoney.setText("￥"+quantity * Double.valueOf(neededMoney));
						}else{
							// Writing "0" fires this watcher again. That pass takes the zero
							// branch and leaves the total as it is.
							quantity=0;//数量恢复到原始的
							number.setText("0");
							totalMoney.setText("￥"+quantity * Double.valueOf(neededMoney));
							// The limit is clamped at 0, so a negative remainder, such as
							// alreadySupport above canSupport, is shown as 0.
							showToast("您最多只能认购"+(((canSupport-alreadySupport)>=0)?(canSupport-alreadySupport):0)+"笔");
						}
					}
					//若字符串为空
				}else{
					// An empty field counts as zero lots, and the total is shown as "￥0".
					quantity=0;
					totalMoney.setText("￥"+quantity);
				}
			}
            
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		expressNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			// Checked after the edit, so the reset to "0" below re-enters this method with 0 and
			// stops there.
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().trim().length()>0){
					expressQuantity=Integer.valueOf(s.toString().trim());
					if(expressQuantity!=0){
						// Example: with quantity 3, typing 5 resets the field to 0 and shows the
						// limit of 3.
						if(expressQuantity>quantity){
							expressQuantity=0;
							expressNumber.setText("0");
							showToast("您最多可以提货"+quantity+"个");
						}
					}
				}else{
					expressQuantity=0;
				}
			}
		});
	}

	@Override
	protected void onData() {
		// Both beans must arrive as serializable extras under the keys above. If either is
		// missing, the activity closes.
		oursData = (OursBean) getIntent().getSerializableExtra(OURSBEAN);
		supportData = (SupportBean) getIntent().getSerializableExtra(SUPPORTBEAN);
		// Fills views bound in onInit, so those views must already be found before this runs.
		if(oursData!=null && supportData!=null){
			this.canSupport = supportData.getXiantoubishu();
			this.alreadySupport = supportData.getYitoubishu();
			goodsId = supportData.getShiwu_id();
			neededMoney = supportData.getQitoue();
			Glide.with(this).load(oursData.getFileurl()).into(pic);
			name.setText(oursData.getMingcheng());
			introduce.setText(oursData.getJiandanjieshao());
			desc.setText(supportData.getJieshao());
			price.setText(neededMoney);
			// The initial total shows one lot's price even though quantity is still 0.
			totalMoney.setText("￥" + neededMoney);
			// 加载地址
			loadingAddress();
		}else{
			finish();
		}
	}

	/**
	 * 加载地址数据接口
	 */
	private void loadingAddress() {
		// Requests the user's address list with the saved token. The response is delivered
		// asynchronously to onOverResult.
		HashMap<String, Object> getMap = new HashMap<String, Object>();
		getMap.put("token",mSpUtil.getToken());
		String url = ParamsUtils.buildParams("app2/dizhi/list_dizhi/", getMap);
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(url, this);
	}

	/**
	 * 显示地址
	 * 
	 */
	protected void showAddressView(List<AddressBean> getList) {
		// Takes the first entry whose getChangyong() equals "1", otherwise the first entry of the
		// list. An empty list only shows a prompt and leaves orderAddress unchanged.
		if (getList.size() > 0) {
			for (AddressBean item : getList) {
				if (item.getChangyong().equals("1")) {
					orderAddress = item;
					break;
				}
			}
			// If no entry is flagged and an address is already held, for example one picked
			// earlier, that address is kept.
			if (orderAddress == null) {
				orderAddress = getList.get(0);
			}
			addrName.setText("收货人:" + orderAddress.getLianxiren());
			addrTele.setText("手机号:" + orderAddress.getLianxidianhua());
			addrInfo.setText(orderAddress.getProvince_name() + " " + orderAddress.getCity_name() + " "
					+ orderAddress.getDistrict_name() + " " + orderAddress.getDizhi());
		} else {
			addrName.setText("请设置你的收货地址");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy_up_this_now:
			// Checks run in a fixed order (agreement, then quantity, then address), and only the
			// first failure is reported.
			if(!isAgree){
				showToast("请先同意认证协议！");
				break;
			}
			if(quantity==0){
				showToast("请先选择投资笔数");
				break;
			}
			if (orderAddress == null) {
				showToast("请设置你的地址");
				break;
			}
			supportNow();
			break;
		case R.id.buy_address_btn:
			Intent intent = new Intent(this, AddressManageActivity.class);
			intent.putExtra("address_type", "select_address");

			// Passes the current address id so the picker can mark it, or an empty string when
			// none is held yet.
			String checkId = orderAddress == null ? "" : orderAddress.getDizhi_id();
			intent.putExtra("checkedId", checkId);
			// Request code 101 is the one onActivityResult checks for.
			startActivityForResult(intent, 101);
			break;
		case R.id.goods_minus_btn:			//减少认购的数量
			// The minus button never takes quantity below 1. Only typing can set it to 0.
			if(quantity>1){
				quantity--;
				setGoodsPriceView();
				// Lowering quantity also pulls the delivery count down, so the rule
				// expressQuantity ≤ quantity holds.
				if(expressQuantity>quantity){
					expressQuantity=quantity;
					expressNumber.setText(expressQuantity+"");
				}
			}
			break;
		case R.id.goods_add_btn:			//增加认购的数量
			// Example: with 7 lots open, the button stops at 7 and then shows a toast.
			if(quantity < (canSupport-alreadySupport)){
				quantity++;
				setGoodsPriceView();
			}else{
				showToast("您已达到认购的最大笔数了！");
			}
			break;
		case R.id.express_goods_minus_btn:
			// Both delivery buttons write the new value back into expressNumber, which runs its
			// watcher again with the same value.
			if(expressQuantity>0){
				expressQuantity--;
				expressNumber.setText(expressQuantity+"");
			}
			break;
		case R.id.express_goods_add_btn:
			if(expressQuantity<quantity){
				expressQuantity++;
				expressNumber.setText(expressQuantity+"");
			}else {
				showToast("您最多可提货" + quantity + "个！");
			}
			break;
		case R.id.protocal:
			Intent intent1 = new Intent();
			// The host comes from the qfund.host system property, with a built-in default. The
			// project id of oursData is appended to the path.
			intent1.putExtra("url", "http://" + System.getProperty("qfund.host", "203.0.113.10") + "/app_project/index.php/app2/xiangmu/detail_xiangmu_xieyi_web/"+oursData.getProjectId());
			intent1.putExtra("title", "认购协议");
			intent1.setClass(SupportActivity.this, BackGoodsRulesActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	private void supportNow() {
		// Sends the order only when a network is available, otherwise shows a short notice.
		if(NetWorkUtils.isNetworkAvailable(SupportActivity.this)){
			HashMap<String, Object> getMap = new HashMap<String, Object>();
			getMap.put("token", mSpUtil.getToken());
			getMap.put("xiangmu_id", oursData.getProjectId());
			getMap.put("shiwu_id", supportData.getShiwu_id());
			getMap.put("danbijine", neededMoney);
			getMap.put("touzibishu", quantity);
			getMap.put("tihuishu", expressQuantity);
			getMap.put("touzhiliyou", reason.getText().toString().trim());
			// orderAddress is non-null here because onClick has already refused to submit without
			// it.
			getMap.put("dizhi_id", orderAddress.getDizhi_id());

			String url = ParamsUtils.buildParams("app2/xiangmu/shiwu_xiangmu_zhichi/", getMap);

			AsyncHttpUtils.get(url,
					new BaseJsonHttpResponseHandler<JSONObject>() {
						@Override
						protected JSONObject parseResponse(String arg0,
								boolean arg1) throws Throwable {
							return null;
						}
						@Override
						public void onFailure(int httpcode, Header[] arg1,
								Throwable arg2, String arg3, JSONObject arg4) {
							showToast("生成订单失败，请稍后再试！");
						}

						@Override
						public void onSuccess(int httpcode, Header[] arg1,
								String content, JSONObject arg3) {
							// A non-null result is the parsed response. Only then are the order
							// number and total read from its "data" object.
							JSONObject resultAllata = ResponseUtils
									.isResponseErr(SupportActivity.this, content);
							if (resultAllata != null) {
								try {
									PayInfoBean payInfo = new PayInfoBean();
									JSONObject object = resultAllata
											.getJSONObject("data");
									// Copies "dingdanhao" and "zongjine" into a PayInfoBean, which
									// PayActivity receives together with "pay_page" set to
									// "support".
									payInfo.setDingdanhao(object
											.getString("dingdanhao"));
									payInfo.setZongjia(object
											.getString("zongjine"));
									Intent intent = new Intent();
									intent.putExtra("pay_order_info", payInfo);
									intent.putExtra("pay_page","support");

									intent.setClass(SupportActivity.this,PayActivity.class);
									startActivity(intent);
								} catch (Exception e) {
									showToast("生成订单失败，请稍后再试！");
								}
							}
						}

				});
		}else{
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	/**
	 * 发送刷新购物车商品数量广播
	 */
	private void sendBroadmsg() {
		Intent intent = new Intent();
		intent.setAction("update_count");
		sendBroadcast(intent);
	}

	/**
	 * 设置商品数量、总价UI
	 */
	private void setGoodsPriceView() {
		// Writing the text also fires the number watcher, which recomputes the same total.
		number.setText(quantity + "");
		totalMoney.setText("￥" + quantity * Double.valueOf(neededMoney));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the address picker replaces the address. Cancelling keeps
		// the previous one.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			// The picker must return an AddressBean under "AddressInfo", since its fields are read
			// straight away.
			orderAddress = (AddressBean) data.getSerializableExtra("AddressInfo");
			addrName.setText("收货人:" + orderAddress.getLianxiren());
			addrTele.setText("手机:" + orderAddress.getLianxidianhua());
			addrInfo.setText(orderAddress.getProvince_name() + " " + orderAddress.getCity_name() + " "
					+ orderAddress.getDistrict_name() + " " + orderAddress.getDizhi());
		}
	}

	@Override
	public void onOverResult(String request, String result) {
		// Callback for the address request. A null list leaves the address views unchanged.
		List<AddressBean> getList = ResponseUtils.getAddressList(this, result);
		if (getList != null) {
			showAddressView(getList);
		}
	}

	public void onBack(View view) {
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Mirrors the agreement checkbox. The buy button reads this flag.
		isAgree=isChecked;
	}
}
