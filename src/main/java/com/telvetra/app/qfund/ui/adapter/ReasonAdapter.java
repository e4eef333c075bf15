/*
 * Shows a list of strings, one per row, in a layout with a single TextView. No ViewHolder is kept:
 * the TextView is looked up on every bind, and recycled rows only save the inflation. A null list
 * gives zero rows.
 */
package com.telvetra.app.qfund.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvetra.app.qfund.R;

import java.util.List;

/**
 * 退货原因列表适配器
 */
public class ReasonAdapter extends BaseAdapter {

	private Context context;
	private List<String> listData;

	public ReasonAdapter(Context context, List<String> listData) {
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public String getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_reason, null);
		}
		TextView reason = (TextView) convertView.findViewById(R.id.reason_txt);
		// getItem returns the same string shown here, so a click handler can read the selected
		// text with getItem(position).
		reason.setText(listData.get(position));
		return convertView;
	}
}
