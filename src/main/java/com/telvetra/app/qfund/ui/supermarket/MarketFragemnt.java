/*
 * Shows a paged, pull-to-refresh list of market goods and a draggable cart icon whose badge shows
 * the cart's total quantity. The goods pages and the cart list both load through
 * AsyncCacheHttpForGet with this fragment as listener, so onOverResult tells the replies apart by
 * comparing the request string with the last cart URL. The shared page counter is reset by
 * refresh, raised by load-more, and decides whether a reply replaces the list or is appended to
 * it. Buying checks login, then stock, then the user's balance, and opens either the purchase
 * screen or a top-up dialog. A "pay_success" broadcast whose pay_type is "market" reloads the list
 * from page 1.
 */
package com.telvetra.app.qfund.ui.supermarket;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telvetra.app.modle.get.GoodsInfo;
import com.telvetra.app.modle.get.ShoppingCarBean;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.application.ActivitiesStack;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragment;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.GoodsAdapter;
import com.telvetra.app.sharepreference.SharePreferenceUtil;
import com.telvetra.app.widget.pulltorefresh.XListView;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketFragemnt extends BaseFragment implements XListView.IXListViewListener,AsyncCacheHttpForGet.LoadOverListener,AdapterView.OnItemClickListener,GoodsAdapter.BuyListener, View.OnClickListener {

	private XListView mListview;
	/**
	 * One-based page number, written before each goods request and read again when its reply
	 * arrives.
	 */
	private int page =1;
	/**
	 * Page 1 replaces this with the returned list; later pages append to it. Adapter positions
	 * index into it.
	 */
	private List<GoodsInfo> goodsList = new ArrayList<GoodsInfo>();
	private GoodsAdapter mAdapter = null;
	private boolean hasLoad = false;
	private boolean isPrepared = false;
	private SharePreferenceUtil carSpUtils;
	private List<ShoppingCarBean> shoppingCarList=new ArrayList<ShoppingCarBean>();
	/**
	 * Remembered so onOverResult can recognise the cart reply; it is rebuilt on every resume.
	 */
	private String carRequestApi;
	private Dialog mDialog;
	private UpdateCountReceiver receiver;
	private TextView shoppingCarNumText;
	private List<GoodsInfo> topList;
	private SimpleImageBanner topBanners;
	private View topview;
	private DraggableView shoppingCar;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View parentView=inflater.inflate(R.layout.fragment_market, null);
		carSpUtils=new SharePreferenceUtil(getActivity(), "shopping_car_number_file");
		mListview=(XListView)parentView.findViewById(R.id.xListView);
		shoppingCar=(DraggableView)parentView.findViewById(R.id.market_shopping_car);
		shoppingCarNumText=shoppingCar.getGoodsNumTextView();
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
		mListview.setOnItemClickListener(this);
		shoppingCar.setOnClickListener(this);
		// Page 1 is requested as soon as the view is built.
		onRefresh();
		//注册广播
		if(receiver==null){
			receiver=new UpdateCountReceiver();
			IntentFilter filter=new IntentFilter();
			filter.addAction("pay_success");
			getActivity().registerReceiver(receiver, filter);
		}
		return parentView;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on each resume, so the badge is current after returning from the cart or a
		// purchase.
		loadingShoppingCarData();
	}

	//获取购物车数据
	private void loadingShoppingCarData(){
		HashMap<String, Object> params=new HashMap<String,Object>();
		params.put("token", mSpUtil.getToken());
		carRequestApi=ParamsUtils.buildParams("app2/gouwuche/list_gouwuche/", params);
		// The returned instance is not kept; the request itself goes through the static
		// getCacheHttp.
		AsyncCacheHttpForGet.getInstance(getActivity());
		AsyncCacheHttpForGet.getCacheHttp(carRequestApi, this);
	}



	@Override
	public void onOverResult(String request, String result) {
		// Any reply whose request is not the latest cart URL is handled as a goods page.
		if(request.equals(carRequestApi)){
			shoppingCarList=ResponseUtils.getShoppingCarGoodsList(getActivity(), result);
			if(null != shoppingCarList){
				setShoppingCarNum();
			}
		}else{
			// Only goods replies end the refresh and load-more indicators.
			onLoadView();
			List<GoodsInfo> getList=ResponseUtils.getSuperMarketLists(getActivity(), result);
			// An empty or null page leaves the list and load-more state untouched, and steps a
			// later page number back.
			if(null != getList && getList.size()>0){
				showGoodsListView(getList);
			}else if(page>1){
				// For example, if page 3 comes back empty, page drops to 2, so the next load-more
				// asks for page 3 again.
				page--;
			}
		}

	}

	//设置购物车数量
	private void setShoppingCarNum(){
		// The badge shows the sum of shuliang; items of 2 and 3 give "5". An empty cart hides the
		// badge.
		if(shoppingCarList.size()!=0){
			int totalNum=0;
			for(int i=0;i<shoppingCarList.size();i++){
				totalNum=totalNum+shoppingCarList.get(i).getShuliang();
			}
			shoppingCarNumText.setVisibility(View.VISIBLE);
			shoppingCarNumText.setText(totalNum+"");
		}else{
			shoppingCarNumText.setVisibility(View.GONE);
		}
	}

	protected void showGoodsListView(List<GoodsInfo> getlist) {
		// Later pages turn load-more on and append to the current list. This relies on a page-1
		// reply having already created mAdapter.
		if(page!=1){
			mListview.setPullLoadEnable(true);
			for (GoodsInfo item:getlist){
				goodsList.add(item);
			}
			mAdapter.notifyDataSetChanged();
		}else{
			// A first page with fewer than 10 items is taken as the whole list. With 7 items
			// load-more is off; with 10 it stays on.
			if(getlist.size()<10){
				mListview.setPullLoadEnable(false);
			}else{
				mListview.setPullLoadEnable(true);
			}
			// The returned list becomes the backing list, so later pages are appended to it, and a
			// new adapter is bound to it.
			goodsList=getlist;
			if(null != mAdapter){
				mAdapter=null;
			}
			mAdapter=new GoodsAdapter(getActivity(), goodsList,this,"market");
			mListview.setAdapter(mAdapter);
		}
	}

	@Override
	public void onRefresh() {
		page=1;
		loadingSeverDatas();
	}

	@Override
	public void onLoadMore() {
		// Raised before the request; onOverResult lowers it again if the page comes back empty.
		page++;
		loadingSeverDatas();
	}
	//获取服务器数据
	private void loadingSeverDatas(){
		HashMap<String, Object> getMap=new HashMap<>();
		getMap.put("token", mSpUtil.getToken());
		getMap.put("page", page);
		String requestUrl=ParamsUtils.buildParams("app2/shangpin/list_chaoshi/", getMap);
		AsyncCacheHttpForGet.getInstance(getActivity());
		AsyncCacheHttpForGet.getCacheHttp(requestUrl, this);
	}

	private void onLoadView() {
		hideLoading();
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent=new Intent(getActivity(),GoodsDetailsActivity.class);
		// The clicked position is one higher than the goodsList index, so one is subtracted.
		intent.putExtra(GoodsDetailsActivity.GOODS_ID, goodsList.get(position-1).shangpin_id);
		intent.putExtra(GoodsDetailsActivity.WHICH_PAGE,"1");
		startActivity(intent);
	}

	@Override
	public void onBuyThisGoods(int position) {
		// A user type of 0 is treated as not logged in.
		if(mSpUtil.getUserType()==0){
			gotoLogin();
		}else{
			if(goodsList.get(position).kucun==0){
				Toast.makeText(getActivity(), "该商品库存不足！", Toast.LENGTH_SHORT).show();
				return;
			}else{
				//先判断彩币余额是否足够然后再做购买
				loadingAccount(position);
			}
		}

	}

	private void gotoLogin() {
		new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("您还未登录,请先去登录").setCancelText("取消").setConfirmText("登录").showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog mDialog) {
						mDialog.dismissWithAnimation();
					}
				}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog mDialog) {
				AppUtils.goToLogin(getActivity());
				// Once the login screen is started, every activity on the stack is popped.
				ActivitiesStack.getInstance().popAll(true);
				mDialog.dismissWithAnimation();
			}
		}).show();
	}

	private void loadingAccount(final int position){
		//判断网络是否连接
		if(NetWorkUtils.isNetworkAvailable(getActivity())){
			HashMap<String, Object> map=new HashMap<String, Object>();
			map.put("token", mSpUtil.getToken());
			String requestApi=ParamsUtils.buildParams("app2/caifu/get_user_caifu_total/", map);
			AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {
				@Override
				public void onCompleted(String request, String result) {
					try {
						JSONObject resultAllata=new JSONObject(result);
						int errcode=resultAllata.getInt("errcode");
						String errdesc=resultAllata.getString("errdesc");
						if(errcode==0){
							long userAccout=resultAllata.getLong("data");
							// The balance must cover the price of one item, with danjia cast to
							// long. A balance of 50 with a price of 50 proceeds; 49 opens the
							// top-up dialog.
							if(userAccout>=(long)goodsList.get(position).danjia){
								Intent intent=new Intent();
								intent.setClass(getActivity(), BuyNowActivity.class);
								// The goods object is passed as a Serializable extra with a fixed
								// count of 1.
								intent.putExtra("goods_info", (Serializable)goodsList.get(position));
								intent.putExtra("goods_count", 1);
								intent.putExtra(GoodsDetailsActivity.WHICH_PAGE,"1");
								startActivity(intent);
							}else{
								showWindow();
							}

						}else{
							// A nonzero errcode shows the server's errdesc text.
							Toast.makeText(getActivity(), errdesc, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A malformed reply is only printed, and the user sees nothing.
						e.printStackTrace();
					}
				}
			});
		}else{
			ShowToast.showShort(getActivity(), R.string.net_break);
		}
	}

	//显示对话框
	private void showWindow(){
		//加载布局
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_charge, null);
		//初始化控件
		mDialog=new Dialog(getActivity(),R.style.dialog_default);
		mDialog.setContentView(view);

		Button confirm=(Button)view.findViewById(R.id.confirm_btn);
		Button cancel=(Button)view.findViewById(R.id.cancel_btn);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				//跳转到购买彩币界面；
				Intent intent=new Intent(getActivity(),BuyCaiBiActivity.class);
				startActivity(intent);

			}
		});

		//展示对话框
		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Only the cart icon is handled here, and it uses the same login check as buying.
		switch (v.getId()){
			case R.id.market_shopping_car:
				if(mSpUtil.getUserType()==0){
					gotoLogin();
				}else{
					startActivity(ShoppingCarActivity.class);
				}
				break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//解除广播
		getActivity().unregisterReceiver(receiver);
	}

	class UpdateCountReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only payments tagged "market" reload the list; a missing pay_type extra is ignored.
			if (intent.getAction().equals("pay_success")) {
				if(intent.getStringExtra("pay_type")!=null){
					if(intent.getStringExtra("pay_type").equals("market")){
						onRefresh();
					}
				}
			}
		}
	}
}
