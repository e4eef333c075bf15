/*
 * Single-choice list of invoice content types, where each row is a RadioButton showing
 * getMingcheng. The selected index is the only state, and it defaults to 0, so the first row
 * starts checked. Checking a row stores its position and redraws the list, so only the selected
 * row stays checked and coloured. setSelected changes the index without redrawing, so callers must
 * refresh the list themselves.
 */
package com.telvetra.app.qfund.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.telvetra.app.modle.get.InvoiceContentTypeData;
import com.telvetra.app.qfund.R;

import java.util.List;

public class InvoiceContentTypeListAdapter extends BaseAdapter {
	private Context mContext;
	private List<InvoiceContentTypeData> mDataList;
	private int selected = 0;
	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public InvoiceContentTypeListAdapter(Context context,
			List<InvoiceContentTypeData> array) {
		mContext = context;
		mDataList = array;

	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		InvoiceContentTypeData data = null;
		// A null list and positions at or past the end return null instead of throwing.
		if (mDataList == null || position >= mDataList.size()) {
			data = null;
		} else {
			data = mDataList.get(position);
		}
		return data;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int selfposition, View convertView,
			ViewGroup parent) {
		// The RadioButton itself serves as the holder stored in the view's tag.
		RadioButton mViewHolder = null;
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_invoice_type, null);
			mViewHolder = (RadioButton) convertView
					.findViewById(R.id.invoice_content_type_item_radio);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (RadioButton) convertView.getTag();

		}

		mViewHolder.setText(mDataList.get(selfposition).getMingcheng());
		// The tag is set before setChecked, so a listener left from an earlier bind reads this
		// row's position if it fires. Re-checking the already selected row then changes nothing,
		// and an uncheck is ignored.
		mViewHolder.setTag(selfposition);

		if (selfposition == selected) {
			mViewHolder.setChecked(true);
			mViewHolder.setTextColor(Color.parseColor("#339cfc"));
		} else {
			mViewHolder.setChecked(false);
			mViewHolder.setTextColor(Color.parseColor("#000000"));
		}

		mViewHolder
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						int check = (Integer) buttonView.getTag();
						

						// Only checks count. Tapping row 2 while row 0 is selected sets selected
						// to 2, and the redraw unchecks row 0 and turns it black.
						if (isChecked) {
							selected = check;
							notifyDataSetChanged();
						} 
					}
				});
		return convertView;

	}

}
