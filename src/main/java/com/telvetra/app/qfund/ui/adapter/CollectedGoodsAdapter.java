/*
 * Binds CollectionBean favourites to rows with a picture, a name and a third text, using a
 * ViewHolder kept in each row's tag. The layout, the third text's id and that text's content come
 * from three overridable hooks. A subclass can therefore change the row without rewriting getView;
 * the base class shows the price. A null list counts as empty.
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
import com.telvetra.app.modle.get.CollectionBean;
import com.telvetra.app.qfund.R;

import java.util.List;

/**
 * 收藏的商品: picture, name and price of each favourite goods item.
 */
public class CollectedGoodsAdapter extends BaseAdapter {
	private Context context;
	private List<CollectionBean> listData;

	public CollectedGoodsAdapter(Context context, List<CollectionBean> listData) {
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public CollectionBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		CollectionBean item = listData.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// itemLayout and detailId are used only when a row is inflated, so both must refer to
			// the same layout. A recycled row keeps the views that were found when it was
			// inflated.
			convertView = LayoutInflater.from(context).inflate(itemLayout(), null);
			holder.pic = (ImageView) convertView.findViewById(R.id.collected_pic);
			holder.name = (TextView) convertView.findViewById(R.id.collected_name);
			holder.detail = (TextView) convertView.findViewById(detailId());
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each bind starts a new load into the same view, so a recycled row gets the current
		// item's picture.
		Glide.with(context).load(item.getFileurl()).error(R.drawable.default_image).into(holder.pic);
		holder.name.setText(item.getMingcheng());
		holder.detail.setText(detail(item));
		return convertView;
	}

	/** The row's layout; its third text, and what that text shows of a favourite. */
	protected int itemLayout() {
		return R.layout.item_collected_goods;
	}

	protected int detailId() {
		return R.id.collected_price;
	}

	protected String detail(CollectionBean item) {
		return "￥" + item.getDanjia();
	}

	private class ViewHolder {
		ImageView pic;
		TextView name;
		TextView detail;
	}
}
