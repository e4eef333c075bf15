/*
 * Lists CaiBiBean records as rows of item_money_detail in one of two modes, picked by the type
 * string given to the constructor. In "caibi" mode a row shows caibishu with a label chosen from
 * obj_type. Any other type shows jine, labelled as income or as withdrawal. Child views are cached
 * in a ViewHolder tag, and every call rebinds all three texts.
 */
package com.telvetra.app.qfund.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvetra.app.modle.get.CaiBiBean;
import com.telvetra.app.qfund.R;

import java.util.List;

/**
 * 我的界面，财币和现金： 列表适配器
 */
public class MoneyDetailAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Compared with equals on every bind, so it must be non-null; only the exact value "caibi"
	 * selects the coin mode.
	 */
	private String type;
	private List<CaiBiBean> listData;

	public MoneyDetailAdapter(Context context, List<CaiBiBean> listData,
			String type) {
		this.context = context;
		this.listData = listData;
		this.type = type;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public CaiBiBean getItem(int position) {
		// Has no bounds check, unlike getCount; a position outside the list throws from List.get.
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		CaiBiBean item = listData.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_money_detail, null);
			holder.type = (TextView) convertView.findViewById(R.id.money_type);
			holder.money = (TextView) convertView.findViewById(R.id.price);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.time.setText(item.shijian);
		if (type.equals("caibi")) {// 财币的类型
			holder.money.setText(item.caibishu);
			// An obj_type outside these five clears the label.
			if (item.obj_type.equals("zengsong")) {
				holder.type.setText("送财币");
			} else if (item.obj_type.equals("chongzhi")) {
				holder.type.setText("充值");
			} else if (item.obj_type.equals("chaoshi")) {
				holder.type.setText("兑换");
			} else if (item.obj_type.equals("goumai")) {
				holder.type.setText("买财币");
			} else if (item.obj_type.equals("saqian")) {
				holder.type.setText("撒财币");
			} else {
				holder.type.setText("");
			}
		} else {// 现金的类型
			holder.money.setText(item.jine);
			// Only "shouru" gives the income label; every other obj_type, including unknown ones,
			// is shown as a withdrawal.
			if (item.obj_type.equals("shouru")) {
				holder.type.setText("收入");
			} else {
				holder.type.setText("提现");
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView type;
		TextView money;
		TextView time;
	}
}
