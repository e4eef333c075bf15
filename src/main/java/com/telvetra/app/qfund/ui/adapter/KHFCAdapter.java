/*
 * Binds KHFCBean gift types to rows with an icon, a name and a coin price. The three child views
 * are kept in a ViewHolder stored as the row's tag. getCount gives zero for a null list, and
 * getItem and getView read entries by position.
 */
package com.telvetra.app.qfund.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.modle.get.KHFCBean;
import com.telvetra.app.qfund.R;

import java.util.List;

/**
 * The gift types a post's author can be tipped with: picture, name and price in coins.
 */
@SuppressLint("InflateParams")
public class KHFCAdapter extends BaseAdapter {
	private Context context;
	private List<KHFCBean> listData;

	public KHFCAdapter(Context context, List<KHFCBean> listData) {
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public KHFCBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		KHFCBean type = listData.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, which the InflateParams suppression on the class allows.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_khfc_type, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.khfc_type_icon);
			holder.name = (TextView) convertView.findViewById(R.id.khfc_type_name);
			holder.price = (TextView) convertView.findViewById(R.id.khfc_type_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// qfund_deflaut_err_icon shows while the picture loads, and dontAnimate skips Glide's
		// transition when the picture arrives.
		Glide.with(context).load(type.pic).dontAnimate()
				.placeholder(R.drawable.qfund_deflaut_err_icon).into(holder.icon);
		holder.name.setText(type.mingcheng);
		// caibbishu is joined to the 财币 suffix as text; for example, 10 shows "10财币".
		holder.price.setText(type.caibbishu + "财币");
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView name;
		TextView price;
	}
}
