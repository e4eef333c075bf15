/*
 * Shows the user's supported goods as rows of item_mine_goods, one SupportedGoodsBean per row.
 * getCount and getItem guard against a null list, but getView reads mDataList.get(position)
 * directly, so it relies on the list view only asking for positions below getCount. Each row view
 * is inflated once and its child views are cached in a ViewHolder stored as the view's tag.
 * Recycled rows only have their text and image rebound. A tap on the delete button is passed to
 * the listener given through setCheckListener, together with the row position.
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
import com.telvetra.app.modle.get.SupportedGoodsBean;
import com.telvetra.app.qfund.R;

import java.util.List;

/**
 * 
 * desc   : 我的物品-已支持的
 */
public class MineGoodsAdapter extends BaseAdapter {
	
	/**
	 * Set through setCheckListener rather than the constructor, and called from the delete button
	 * without a null check.
	 */
	private onPayDeleteListener mListener;
	private Context mContext;
	/**
	 * Stored as given, so later changes to the caller's list show up after the list view
	 * refreshes.
	 */
	private List<SupportedGoodsBean> mDataList;

	public void setCheckListener(onPayDeleteListener listener) {
		this.mListener = listener;
	}

	public interface onPayDeleteListener {
		public void onDelete(int position);
	}

	public MineGoodsAdapter(Context context,List<SupportedGoodsBean> data) {
		this.mContext = context;
		this.mDataList = data;
	}

	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	public Object getItem(int position) {
		// Returns null for positions at or past the end instead of throwing; a negative position
		// still goes to List.get.
		return mDataList == null || position >= mDataList.size() ? null
				: mDataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final SupportedGoodsBean data = mDataList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_mine_goods, null);
			holder.time = (TextView) convertView.findViewById(R.id.order_time);
			
			holder.totalprice = (TextView) convertView.findViewById(R.id.total_price);
			holder.sigleprice = (TextView) convertView.findViewById(R.id.shopcar_goods_price);
			holder.number = (TextView) convertView.findViewById(R.id.shopcar_goods_num);
			holder.name = (TextView) convertView.findViewById(R.id.shopcar_goods_name);
			
			holder.deleteBtn = (TextView) convertView.findViewById(R.id.delete);
			holder.icon = (ImageView)convertView.findViewById(R.id.shopcar_goods_pic);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.time.setText("下单时间:"+data.touzishijian);
		holder.sigleprice.setText(data.danbijine+"");
		holder.number.setText("数量："+data.touzibishu);
		// Glide loads fileurl asynchronously into the recycled icon view and shows app_icon if the
		// load fails.
		Glide.with(mContext).load(data.fileurl).error(R.drawable.app_icon).into(holder.icon);
		holder.name.setText(data.mingcheng);
		holder.totalprice.setText(data.zongjine);
		
		holder.deleteBtn.setVisibility(View.GONE);
		// A new listener is attached on every bind, so a recycled row reports its current position
		// rather than the one it was inflated for.
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onDelete(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView time,sigleprice,number,name,totalprice;
		TextView deleteBtn;
		ImageView icon;
	}

}
