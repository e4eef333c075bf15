/*
 * Backs a list of AddressBean rows, binding each row's contact name, phone and space-joined
 * address into a recycled item_address view. The addressType passed to the constructor sets the
 * mode: "manage_address" hides the check icon, and any other value shows it and marks the row
 * whose dizhi_id equals mCheckId. A tap on the icon only reports the row position to the
 * onCheckListener. The adapter never changes mCheckId itself, so the caller must call setCheckId
 * and redraw the list for the mark to move.
 */
package com.telvetra.app.qfund.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetra.app.modle.get.AddressBean;
import com.telvetra.app.qfund.R;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
	private Context mContext;
	private List<AddressBean> mDataList;
	private String addressType;
	private String mCheckId;// 被选择的地址id

	public void setCheckListener(onCheckListener listener) {
		this.mCheckListener = listener;
	}

	public String getCheckId() {
		return mCheckId;
	}

	public void setCheckId(String mCheckId) {
		this.mCheckId = mCheckId;
	}

	public AddressAdapter(Context context, List<AddressBean> array,
			String addressType) {
		mContext = context;
		mDataList = array;
		this.addressType = addressType;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list and positions at or past the end return null; negative positions still reach
		// List.get.
		return mDataList == null || position >= mDataList.size() ? null
				: mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder mHold;
		if (convertView == null) {
			mHold = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_address,
					null);

			mHold.mNameTxt = (TextView) convertView
					.findViewById(R.id.address_item_name_txt);
			mHold.mNameTxt.getPaint().setFakeBoldText(true);
			mHold.mTelTxt = (TextView) convertView
					.findViewById(R.id.address_item_tel_txt);
			mHold.mAddrTxt = (TextView) convertView
					.findViewById(R.id.address_item_address_txt);
			mHold.mEditBtn = (ImageView) convertView
					.findViewById(R.id.address_item_edit_btn);
			mHold.checkBox = (ImageView) convertView.findViewById(R.id.checkbox);
			// The holder is kept in the view's tag, so a recycled row reuses its looked-up
			// children instead of searching again.
			convertView.setTag(mHold);
		} else {
			mHold = (ViewHolder) convertView.getTag();
		}

		// Unlike getItem, there is no range check here; the list view only asks for positions
		// below getCount.
		AddressBean mBean = mDataList.get(position);

		mHold.mTelTxt.setText(mBean.getLianxidianhua());
		mHold.mNameTxt.setText(mBean.getLianxiren());
		// Each part is appended with a space between, so province "P", city "C", district "D" and
		// dizhi "X" give "P C D X", and a null part appears as the text "null".
		String str = new StringBuilder(String.valueOf(mBean.getProvince_name())).append(" ")
				.append(mBean.getCity_name()).append(" ")
				.append(mBean.getDistrict_name()).append(" ")
				.append(mBean.getDizhi()).toString();

		mHold.mEditBtn.setTag(mBean);

		// Default address gets a highlighted prefix
		if (TextUtils.equals(mBean.getChangyong(), "1")) {
			mHold.mAddrTxt.setText(Html
					.fromHtml("<html><body><font color='#339cfc'><strong><tt>默认地址 <tt></strong></font>"
							+ str + "</body><html>"));
		} else {
			mHold.mAddrTxt.setText(str);
		}

		mHold.checkBox.setTag(mBean);
		// addressType must be non-null, since equals is called on it.
		if (addressType.equals("manage_address")) {
			mHold.checkBox.setVisibility(View.GONE);
		} else {
			mHold.checkBox.setVisibility(View.VISIBLE);
			// TextUtils.equals counts two nulls as equal, so when no id has been set, a row whose
			// dizhi_id is null shows as checked.
			if (TextUtils.equals(mBean.getDizhi_id(), mCheckId)) {
				mHold.checkBox.setImageResource(R.drawable.check_select_addr_yes);
			} else {
				mHold.checkBox.setImageResource(R.drawable.check_select_addr_no);
			}
			// A new listener on each bind makes a recycled icon report its current row;
			// setCheckListener must be called before any tap.
			mHold.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mCheckListener.onCheck(position);
				}
			});

		}

		return convertView;
	}

	class ViewHolder {
		ImageView mEditBtn;
		ImageView checkBox;

		TextView mNameTxt, mTelTxt, mAddrTxt;
	}

	private onCheckListener mCheckListener;

	public interface onCheckListener {
		void onCheck(int position);
	}

}
