/*
 * Renders the cart lines being checked out, each with picture, name, unit price and quantity. All
 * of these except the quantity are read from the line's nested goods detail, and child views are
 * cached in a ViewHolder on the row tag. No click listeners are set here, so the adapter only
 * displays.
 */
package com.telvetra.app.qfund.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.modle.get.ShoppingCarBean;
import com.telvetra.app.qfund.R;

import java.util.List;

/**
 * The cart lines of an order being checked out: picture, name, coin price and quantity.
 */
public class ShoppingCarPreOrderAdapter extends BaseAdapter {

	private Context context;
	private List<ShoppingCarBean> listData;

	public ShoppingCarPreOrderAdapter(Context context, List<ShoppingCarBean> listData) {
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public ShoppingCarBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pre_order, null);
			holder.pic = (ImageView) convertView.findViewById(R.id.shopcar_goods_pic);
			holder.name = (TextView) convertView.findViewById(R.id.shopcar_goods_name);
			holder.price = (TextView) convertView.findViewById(R.id.shopcar_goods_price);
			holder.num = (TextView) convertView.findViewById(R.id.shopcar_goods_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShoppingCarBean line = listData.get(position);
		// getShangpin_xq() is dereferenced for the picture, name and price, so every line needs a
		// non-null goods detail.
		Glide.with(context).load(line.getShangpin_xq().fileurl).dontAnimate().placeholder(R.drawable.app_icon)
				.into(holder.pic);
		holder.name.setText(line.getShangpin_xq().mingcheng);
		// The cast drops any fractional part of the unit price before the currency suffix, so 12.9
		// shows as "12".
		holder.price.setText((int) line.getShangpin_xq().danjia + "财币");
		// The quantity gets an "x" prefix, so 3 shows as "x3".
		holder.num.setText("x" + line.getShuliang());
		return convertView;
	}

	private class ViewHolder {
		ImageView pic;
		TextView name;
		TextView price;
		TextView num;
	}
}
