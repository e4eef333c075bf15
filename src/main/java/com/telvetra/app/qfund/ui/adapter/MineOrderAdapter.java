/*
 * Shows the user's orders as rows of item_mine_order, one OrderBean per row. Each row embeds a
 * MyListView whose OrderGoodsAdapter lists that order's line items. getView turns the zhuangtai
 * status code into a label. It formats the total either as a two-decimal amount or as whole 财币,
 * depending on the obj_type of the first line item. Tapping the row header opens
 * OrderDetailActivity, tapping a line item opens GoodsDetailsActivity, and the pay and delete
 * buttons call back into onPayDeleteListener. Rows are recycled through a ViewHolder tag, so each
 * bind resets the visibility and listeners left over from an earlier order.
 */
package com.telvetra.app.qfund.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetra.app.modle.get.OrderBean;
import com.telvetra.app.modle.get.OrderDetailBean;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.mine.OrderDetailActivity;
import com.telvetra.app.qfund.ui.supermarket.GoodsDetailsActivity;
import com.telvetra.app.user.widget.MyListView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 
 * desc   : 订单适配器
 */
public class MineOrderAdapter extends BaseAdapter {

	private onPayDeleteListener mListener;
	private Context mContext;
	private List<OrderBean> mDataList;

	/**
	 * 地址类型
	 */
	private String addressType;

	public void setCheckListener(onPayDeleteListener listener) {
		this.mListener = listener;
	}

	/**
	 * Each callback receives the order's index in mDataList; onBackGoods also takes a line-item
	 * index and the index of its parent order.
	 */
	public interface onPayDeleteListener {
		public void onPay(int position);

		public void onDelete(int position);

		public void onBackGoods(int position, int parrentPosition);

		void onDuiHuan(int position);
	}

	public MineOrderAdapter(Context context, List<OrderBean> data) {
		this.mContext = context;
		this.mDataList = data;
		this.addressType = addressType;
	}

	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	public Object getItem(int position) {
		return mDataList == null || position >= mDataList.size() ? null
				: mDataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final OrderBean data = mDataList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_mine_order, null);
			holder.orderBtn = (RelativeLayout) convertView
					.findViewById(R.id.mine_order);
			holder.order = (TextView) convertView.findViewById(R.id.order_num);
			holder.time = (TextView) convertView.findViewById(R.id.order_time);

			holder.state = (TextView) convertView
					.findViewById(R.id.order_state);

			holder.mListview = (MyListView) convertView
					.findViewById(R.id.mListview);

			holder.price = (TextView) convertView
					.findViewById(R.id.total_price);
			holder.deleteBtn = (TextView) convertView.findViewById(R.id.delete);
			holder.payBtn = (TextView) convertView.findViewById(R.id.pay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.order.setText("订单号:" + data.getDingdanhao());
		holder.time.setText("下单时间:" + data.getCreatetime());

		// Codes "1" to "5" each map to a label; any other code leaves the state text unchanged
		// from the previous bind of this view.
		if (data.getZhuangtai().equals("1")) {
			holder.state.setText("未支付");
		} else if (data.getZhuangtai().equals("2")) {
			holder.state.setText("已支付");
		} else if (data.getZhuangtai().equals("3")) {
			holder.state.setText("待发货");
		} else if (data.getZhuangtai().equals("4")) {
			holder.state.setText("已发货");
		} else if (data.getZhuangtai().equals("5")) {
			holder.state.setText("已完成");
		}

		// Only orders with at least one line item get a price. The first item's obj_type sets the
		// unit for the whole order, and the pay click below uses the same test.
		if (data.getDingdan_mx().size() > 0) {
			if (data.getDingdan_mx().get(0).getShangpin_xq().obj_type.equals("0")) {
				// Example: a zongjia of 12.5 is shown as "12.50", and 3 as "3.00".
				DecimalFormat df = new DecimalFormat("0.00");
				double x = Double.valueOf(data.getZongjia()) ;
				String result = df.format(x);
				holder.price.setText(result);
				
				holder.payBtn.setText("去支付");
			} else {
				// The int cast truncates toward zero, so 99.9 is shown as "99财币".
				holder.price.setText(((int)data.getZongjia()) +"财币");
				
				holder.payBtn.setText("去兑换");
				
			}
		}

		// A new inner adapter is built on every bind. It receives the status as an int, where
		// Integer.valueOf throws NumberFormatException on a non-numeric code, and this row's
		// position, which it passes on as the parent index.
		OrderGoodsAdapter goodsAdapter = new OrderGoodsAdapter(mContext,
				data.getDingdan_mx(),
				Integer.valueOf(data.getZhuangtai()),
				position);
		holder.mListview.setAdapter(goodsAdapter);

		// The order is stored as the view's tag and read back in onClick, so a recycled header
		// always opens the order currently bound to it.
		holder.orderBtn.setTag(data);
		holder.orderBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OrderBean data = (OrderBean) v.getTag();
				Intent intent = new Intent(mContext, OrderDetailActivity.class);
				intent.putExtra("order_id", data.getDingdan_id());
				mContext.startActivity(intent);
			}
		});
		// sonPosition indexes getDingdan_mx() of the order captured for this bind. An obj_type of
		// "1" sends WHICH_PAGE "1", and every other value sends "2".
		holder.mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int sonPosition, long id) {
				Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
				intent.putExtra(GoodsDetailsActivity.GOODS_ID, data
						.getDingdan_mx().get(sonPosition).getShangpin_xq().shangpin_id);
				if (data.getDingdan_mx().get(sonPosition).getShangpin_xq().obj_type
						.equals("1")) {
					intent.putExtra(GoodsDetailsActivity.WHICH_PAGE, "1");
				} else {
					intent.putExtra(GoodsDetailsActivity.WHICH_PAGE, "2");
				}
				mContext.startActivity(intent);
			}
		});
		// Same first-item test as the price: obj_type "0" routes to onPay, and any other value
		// routes to onDuiHuan.
		holder.payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(data.getDingdan_mx().get(0).getShangpin_xq().obj_type
						.equals("0")){
					mListener.onPay(position);
				}else {
					mListener.onDuiHuan(position);
				}
				
			}
		});

		// Only unpaid orders (status "1") show delete and pay. The delete listener is attached
		// only in this branch, and in the other branch both buttons are GONE, so a stale listener
		// left on a recycled view cannot be tapped.
		if (data.getZhuangtai().equals("1")) {
			holder.deleteBtn.setVisibility(View.VISIBLE);
			holder.payBtn.setVisibility(View.VISIBLE);
			holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onDelete(position);
				}
			});
		} else {
			holder.deleteBtn.setVisibility(View.GONE);
			holder.payBtn.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		RelativeLayout orderBtn;
		TextView order, price;
		TextView deleteBtn, payBtn, time, state;
		MyListView mListview;
	}

}
