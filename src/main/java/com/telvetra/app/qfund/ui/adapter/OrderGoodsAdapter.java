/*
 * Lists the line items of one order inside its parent row, one OrderDetailBean per
 * item_mine_order_inner row. The type field holds the parent order's status code. With -1, a row
 * shows the quantity and hides the return button. With any other value the quantity is hidden, and
 * the status, zhichituihuo and tuihuo_zhuangtai decide whether a return button, a
 * return-in-progress label or neither appears. Tapping the return button opens BackGoodsActivity
 * with the item, its own index and its parent's index.
 */
package com.telvetra.app.qfund.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.modle.get.OrderDetailBean;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.mine.BackGoodsActivity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 
 * desc   : 订单列表里包含的商品的适配器
 */
public class OrderGoodsAdapter extends BaseAdapter {
	private Context mContext;
	private List<OrderDetailBean> mDataList;
	/**
	 * parrentPos is not used for display; it is forwarded unchanged to BackGoodsActivity.
	 */
	private int type,parrentPos;// 这个type来自于订单的适配器，也是订单的状态

	public OrderGoodsAdapter(Context context, List<OrderDetailBean> data,int type,int parrentPos) {
		this.mContext = context;
		this.mDataList = data;
		this.type = type;
		this.parrentPos = parrentPos;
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
		ViewHolder holder;
		final OrderDetailBean data = mDataList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_mine_order_inner, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.shopcar_goods_pic);
			holder.goodsName = (TextView) convertView
					.findViewById(R.id.shopcar_goods_name);
			holder.price = (TextView) convertView
					.findViewById(R.id.shopcar_goods_price);
			holder.count = (TextView) convertView
					.findViewById(R.id.shopcar_goods_num);
			holder.backGoods = (TextView) convertView
					.findViewById(R.id.back_goods);
			holder.backGoodsIng = (TextView) convertView
					.findViewById(R.id.back_goods_going);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Unlike the goods list, a placeholder is shown while the image loads, and there is no
		// separate error image.
		Glide.with(mContext).load(data.getShangpin_xq().fileurl)
				.placeholder(R.drawable.app_icon).into(holder.icon);
		holder.goodsName.setText(data.getShangpin_xq().mingcheng);
		// obj_type "0" prints two decimals, so a danjia of 8 becomes "8.00". Any other type
		// truncates to int and appends 财币, so 20.7 becomes "20财币".
		if(data.getShangpin_xq().obj_type.equals("0")){
			DecimalFormat df = new DecimalFormat("0.00");
			double x = Double.valueOf(data.getShangpin_xq().danjia) ;
			String result = df.format(x);
			holder.price.setText(result);
		}else {
			holder.price.setText(((int)data.getShangpin_xq().danjia) + "财币");
		}
		

		// The tag is set before the branches, so the click handler reads the item currently bound
		// to this recycled view.
		holder.backGoods.setTag(data);
		// In this branch the count shows "数量" followed by shuliang, and backGoodsIng keeps the
		// visibility it had before.
		if(type == -1){
			holder.backGoods.setVisibility(View.GONE);
			holder.count.setVisibility(View.VISIBLE);
			holder.count.setText("数量"+data.getShuliang());
		}else {
			holder.count.setVisibility(View.GONE);
			if(type != 1 && data.getShangpin_xq().zhichituihuo.equals("1")){// 未支付的订单和不支持退货的商品不能退货
				// A tuihuo_zhuangtai of "1" swaps the button for the in-progress label, and every
				// other value shows the button. Status 1 or a zhichituihuo other than "1" hides
				// both.
				if(data.getTuihuo_zhuangtai().equals("1")){
					holder.backGoods.setVisibility(View.GONE);
					holder.backGoodsIng.setVisibility(View.VISIBLE);
				}else{
					holder.backGoods.setVisibility(View.VISIBLE);
					holder.backGoodsIng.setVisibility(View.GONE);
				}
			}else{
				holder.backGoods.setVisibility(View.GONE);
				holder.backGoodsIng.setVisibility(View.GONE);
			}
			// Attached whenever type is not -1, even when the button is hidden; a GONE view
			// receives no taps, so only the visible case can fire.
			holder.backGoods.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OrderDetailBean mData = (OrderDetailBean) v.getTag();
					Intent intent = new Intent();
					intent.setClass(mContext, BackGoodsActivity.class);
					// putExtra accepts the bean only as a Serializable or Parcelable. position is
					// the item's index inside its order, and parrentPos is the order's index in
					// the outer list.
					intent.putExtra("goods_bean", mData);
					intent.putExtra("position", position);// 当前是在item OrderDetailBean的第几个
					intent.putExtra("parrentPos", parrentPos);// 当前是在ListView的第几个
					mContext.startActivity(intent);
				}
			});
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView backGoods,backGoodsIng;
		ImageView icon;
		TextView goodsName, price, count;
	}

}
