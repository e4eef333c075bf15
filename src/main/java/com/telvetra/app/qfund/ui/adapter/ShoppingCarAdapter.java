/*
 * Binds a list of cart entries to ListView rows, showing each product's image, name, whole-number
 * price, quantity and a checked or unchecked select icon. Rows are reused through a holder kept in
 * the view's tag. Taps on a row's select icon, minus button and plus button go to one
 * ShoppingCarListener along with the row position. The adapter never changes the beans itself: it
 * only reads them when a row is drawn, so changes the listener makes appear after the list is
 * redrawn.
 */
package com.telvetra.app.qfund.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.modle.get.ShoppingCarBean;
import com.telvetra.app.qfund.R;

import java.util.List;

/**
 * 购物车适配器
 */
public class ShoppingCarAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Held by reference, not copied; a null list counts as an empty cart.
	 */
	private List<ShoppingCarBean>listData;
	/**
	 * Every click handler calls this directly, so it has to be set before the user can tap a row.
	 */
	private ShoppingCarListener listener;
	
	public void setShoppingCarListener(ShoppingCarListener listener){
		this.listener=listener;
	}
	
	public ShoppingCarAdapter(Context context,List<ShoppingCarBean>listData){
		this.context=context;
		this.listData=listData;
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so the list draws nothing instead of calling size() on
		// null.
		return listData==null?0:listData.size();
	}

	@Override
	public ShoppingCarBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable when entries are added or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		final ShoppingCarBean goodsInfo=listData.get(position);
		// A new row is inflated only when there is no recycled view to reuse; the holder caches
		// the findViewById lookups so later binds skip them.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_shopcar, null);
			viewHolder.checkBox=(ImageView)convertView.findViewById(R.id.shopcar_goods_select);
			viewHolder.goodsIcon=(ImageView)convertView.findViewById(R.id.shopcar_goods_pic);
			viewHolder.goodsName=(TextView)convertView.findViewById(R.id.shopcar_goods_name);
			viewHolder.goodsPrice=(TextView)convertView.findViewById(R.id.shopcar_goods_price);
			viewHolder.goodsNum=(TextView)convertView.findViewById(R.id.goods_number_tv);
			viewHolder.minus=(ImageButton)convertView.findViewById(R.id.goods_minus_btn);
			viewHolder.add=(ImageButton)convertView.findViewById(R.id.goods_add_btn);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		/** 加载商品图片数据 */
		Glide.with(context)
		.load(goodsInfo.getShangpin_xq().fileurl)
		.dontAnimate()
		.placeholder(R.drawable.app_icon)
		.into(viewHolder.goodsIcon);
		
		viewHolder.goodsName.setText(goodsInfo.getShangpin_xq().mingcheng);
		// The int cast drops the fraction, so a unit price of 12.9 is shown as "12" followed by
		// the unit suffix.
		viewHolder.goodsPrice.setText((int)goodsInfo.getShangpin_xq().danjia+"财币");
		viewHolder.goodsNum.setText(goodsInfo.getShuliang()+"");
		
		// The icon is set on both branches because a recycled row may still show the previous
		// entry's state.
		if(goodsInfo.isChecked()){
			viewHolder.checkBox.setImageResource(R.drawable.check_select_addr_yes);
		}else{
			viewHolder.checkBox.setImageResource(R.drawable.check_select_addr_no);
		}
		
		// Listeners are replaced on every bind so the captured position belongs to the entry now
		// shown, not the one the row held before.
		viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onClickCheckBox(position);
			}
		});
		
		viewHolder.minus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onMinusGoods(position);
			}
		});
		
		viewHolder.add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onAddGoods(position);
			}
		});
		return convertView;
	}
	
	/**
	 * Caches one row's child views; an instance is stored as the row view's tag.
	 */
	private class ViewHolder{
		ImageView checkBox;
		ImageView goodsIcon;
		TextView goodsName;
		TextView goodsPrice;
		TextView goodsNum;
		ImageButton minus;
		ImageButton add;
	}
	
	/**
	 * Each callback receives the adapter position of the tapped row.
	 */
	public interface ShoppingCarListener{
		void onClickCheckBox(int position);
		void onMinusGoods(int position);
		void onAddGoods(int position);
	}

}
