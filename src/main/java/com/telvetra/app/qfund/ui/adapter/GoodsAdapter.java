/*
 * Binds GoodsInfo entries to goods rows whose price, sales text and button label depend on mode.
 * Only the exact string "market" selects coin pricing; any other value, including null, falls back
 * to yuan pricing. Each bind attaches a new click listener to the button, and that listener passes
 * the row's list position to the BuyListener, so the listener receives an index rather than the
 * item. Views are cached in a ViewHolder on the row's tag.
 */
package com.telvetra.app.qfund.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.modle.get.GoodsInfo;
import com.telvetra.app.qfund.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Goods rows of the coin market ("market": coin prices, exchange) or the mall ("mall": prices in
 * yuan, purchase); each row's button reports its data index to the BuyListener.
 */
public class GoodsAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsInfo> listData;
	private BuyListener listener;
	/**
	 * Compared with TextUtils.equals, so a null mode causes no exception and selects mall pricing.
	 */
	private String mode;

	public GoodsAdapter(Context context, List<GoodsInfo> listData, BuyListener listener, String mode) {
		this.context = context;
		this.listData = listData;
		this.listener = listener;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public GoodsInfo getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_goods, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.goods_icon);
			holder.name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.price = (TextView) convertView.findViewById(R.id.goods_price);
			holder.remains = (TextView) convertView.findViewById(R.id.goods_kucun);
			holder.sold = (TextView) convertView.findViewById(R.id.goods_infos);
			holder.buy = (TextView) convertView.findViewById(R.id.button_pay_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsInfo goods = listData.get(position);
		Glide.with(context).load(goods.fileurl).dontAnimate().placeholder(R.drawable.app_icon).into(holder.icon);
		holder.name.setText(goods.mingcheng);
		holder.remains.setText("库存:" + goods.kucun);
		if (TextUtils.equals(mode, "market")) {
			holder.price.setText(goods.caibidanjia + "财币");
			holder.sold.setText(goods.goumaishu + "人兑换");
			holder.buy.setText("兑换");
		} else {
			// DecimalFormat("0.00") keeps two decimals and at least one integer digit; for
			// example, danjia 5 shows "￥5.00" and 0.5 shows "￥0.50".
			holder.price.setText("￥" + new DecimalFormat("0.00").format(goods.danjia));
			holder.sold.setText(goods.goumaishu + "人购买");
			holder.buy.setText("购买");
		}
		// The listener is replaced on every bind because the captured position changes when a row
		// is recycled; if the first listener were kept, the button would report an earlier
		// position.
		holder.buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onBuyThisGoods(position);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView name;
		TextView price;
		TextView remains;
		TextView sold;
		TextView buy;
	}

	public interface BuyListener {
		void onBuyThisGoods(int position);
	}
}
