/*
 * Lets the user tip another user's item with coins. The intent supplies the item id, recipient id
 * and list position. Gift types load through a cached GET into the grid, and the balance reloads
 * on every resume. Tapping a type stores its id and unit cost and opens KhfcDialog. The dialog's
 * onCountClik callback checks the total against the balance, then sends the gift request, whose
 * JSON result triggers a refresh broadcast and closes the screen. onItemClick must therefore run
 * before onCountClik. Both the top button and onMoneyClick open BuyCaiBiActivity.
 */
package com.telvetra.app.qfund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetra.app.modle.get.KHFCBean;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.ui.adapter.KHFCAdapter;
import com.telvetra.app.qfund.ui.supermarket.BuyCaiBiActivity;
import com.telvetra.app.user.widget.KhfcDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KHFatChoyActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
		AsyncCacheHttpForGet.LoadOverListener, KhfcDialog.ConfirmListener{

	/**
	 * Intent extra keys for callers; OBJECT_ID is also the key for the item id in the broadcast.
	 */
	public static final String OBJECT_ID = "khfc_object_id";
	public static final String TO_USER_ID = "khfc_to_user_id";
	public static final String SELECTED_POSITION = "khfc_selected_position";

	private KHFCAdapter mAdapter = null;
	private RelativeLayout goButton;
	private GridView typeView;
	private TextView tvAccount; // 用户帐户

	private List<KHFCBean> types = new ArrayList<KHFCBean>();
	private String object_id = "";// 动态ID
	private String to_user_id = "";// 被赠送人id
	private int khfcType_id = 0; // 赠送类型
	/**
	 * Coin cost of one unit of the tapped type; the dialog's count multiplies it.
	 */
	private long khfcType_count = 0; // 赠送多少财币
	/**
	 * Stays 0 until loadingAccount succeeds, so before that any positive total is rejected as
	 * insufficient.
	 */
	private long userAccount = 0; // 用户拥有多少财币
	private int selectedPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_khfc_layout);
	}

	@Override
	protected void onInit() {
		goButton = (RelativeLayout) findViewById(R.id.khfc_go_button);
		goButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(BuyCaiBiActivity.class);

			}
		});
		tvAccount = (TextView) findViewById(R.id.khfc_account_money);
		typeView = (GridView) findViewById(R.id.khfc_typ_gridview);
		typeView.setOnItemClickListener(this);
	}

	@Override
	protected void onData() {
		object_id = getIntent().getStringExtra(OBJECT_ID);
		to_user_id = getIntent().getStringExtra(TO_USER_ID);
		// The value is -1 when the extra is absent; it is only echoed back in the broadcast as
		// SELECTED.
		selectedPosition = getIntent().getIntExtra(SELECTED_POSITION, -1);

		loadingTypeDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume so the balance is current after returning from
		// BuyCaiBiActivity.
		loadingAccount();
	}

	private void loadingTypeDatas() {
		AsyncCacheHttpForGet.getInstance(this);
		// The result arrives in onOverResult, since this activity is the LoadOverListener.
		AsyncCacheHttpForGet.getCacheHttp("app2/caifu/list_caifuleixing", this);
	}

	// 加载用户拥有多少财币
	private void loadingAccount() {

		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> map = new HashMap<String, Object>();

			map.put("token", mSpUtil.getToken());

			String requestApi = ParamsUtils.buildParams(
					"app2/caifu/get_user_caifu_total/", map);
			AsyncHttpUtils.get(requestApi,
					new AsyncHttpUtils.LoadCompletedListener() {

						@Override
						public void onCompleted(String request, String result) {
							try {
								JSONObject resultAllata = new JSONObject(result);
								int errcode = resultAllata.getInt("errcode");
								String errdesc = resultAllata
										.getString("errdesc");
								// errcode 0 means success; data holds the coin count, shown as
								// text and parsed into userAccount.
								if (errcode == 0) {
									tvAccount.setText("钱袋:  "
											+ resultAllata.getString("data")
											+ "个财币");
									userAccount = Long
											.parseLong(resultAllata
													.getString("data"));

								} else {
									showToast(errdesc);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}

	}

	public void onBack(View view) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions index types, the same list the adapter got in onOverResult, so the grid cell
		// and bean match.
		khfcType_id = types.get(position).id;
		khfcType_count = Long.valueOf(types.get(position).caibbishu);
		new KhfcDialog(this, types.get(position), this).show();

	}

	@Override
	public void onOverResult(String request, String result) {
		// types and the adapter are replaced together so onItemClick reads the list the grid
		// shows.
		types = ResponseUtils.getKHFCTypes(this, result);
		mAdapter = new KHFCAdapter(this, types);
		typeView.setAdapter(mAdapter);
	}

	// 选择了打赏多少财币
	@Override
	public void onCountClik(final int count) {
		// Example: unit cost 10 and count 3 give 30; a balance of 25 shows the top-up toast, while
		// a balance of exactly 30 is allowed.
		if ((khfcType_count * count) > userAccount) {
			showToast("您的账户财币余额不足,请充值");
		} else {
			loadingGratuitytoUser(count);
		}

	}

	// 发起赠送财币请求
	private void loadingGratuitytoUser(final int count) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> getMap = new HashMap<String, Object>();

			getMap.put("token", mSpUtil.getToken());
			getMap.put("caifuleixing_id", khfcType_id);
			getMap.put("obj_id", object_id);
			getMap.put("to_user_id", to_user_id);
			getMap.put("shuliang", count);

			String requestApi = ParamsUtils.buildParams(
					"app2/caifu/zengsong_caifu/", getMap);

			AsyncHttpUtils.get(requestApi,
					new AsyncHttpUtils.LoadCompletedJSONListener() {

						@Override
						public void onJsonCompleted(String request,
								JSONObject resultJson) {

							Intent intent = new Intent();
							intent.setAction("refresh_datas_from_money");
							intent.putExtra("SELECTED", selectedPosition);
							intent.putExtra(OBJECT_ID, object_id);
							// The cast binds before the multiplication: unit cost 10 becomes int
							// 10, and times count 3 this sends 30.
							intent.putExtra("KHFC_COUNT",
									(int) khfcType_count * count);
							sendBroadcast(intent);

							showToast("已打赏");
							finish();
						}
					});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	// 财币不足，前去购买财币
	@Override
	public void onMoneyClick(int count) {
		// The count is not used; this only opens the purchase screen.
		startActivity(BuyCaiBiActivity.class);
	}
}
