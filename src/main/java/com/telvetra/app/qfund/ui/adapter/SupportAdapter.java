/*
 * Binds support tiers to list rows, each showing the starting amount, a description, the
 * subscriber count and an invest button. The button's state depends only on the projectType given
 * to the constructor: "1" gives a blue, enabled button, and any other value, including null, gives
 * a grey, disabled one. Taps on an enabled button go to the listener with the row position. Rows
 * are recycled through a holder stored in the view's tag.
 */
package com.telvetra.app.qfund.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telvetra.app.modle.get.SupportBean;
import com.telvetra.app.qfund.R;

import java.util.List;

public class SupportAdapter extends BaseAdapter {
	private Context context;
	private List<SupportBean> listData;
	private onClickSupportListener litener;
	private boolean isInvestEnabled = true; // 更新状态，是否能够用来投资
	/**
	 * It is compared with "1" each time a row is bound; this is the only input that enables the
	 * invest button.
	 */
	private String projectType;  //项目类型   1=投资中

	public SupportAdapter(Context context, List<SupportBean> listData,String projectType) {
		this.context = context;
		this.listData = listData;
		this.projectType=projectType;
	}

	public void setSupportListerner(onClickSupportListener litener) {
		this.litener = litener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public SupportBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// A row is inflated and its views are looked up only when no recycled view is passed in.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_support, null);
			mHolder.mDesc = (TextView) convertView.findViewById(R.id.invest_item_desc_txt);
			mHolder.mInvestBtn = (Button) convertView
					.findViewById(R.id.invest_item_invest_btn);
			mHolder.mLimit =(TextView) convertView.findViewById(R.id.invest_item_limit_num_txt);
			mHolder.mInvested = (TextView) convertView
					.findViewById(R.id.invest_item_invested_num_txt);
			mHolder.mMoney = (TextView) convertView
					.findViewById(R.id.invest_item_money_txt);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		SupportBean data = listData.get(position);
		// The amount is shown as returned, prefixed with the yuan sign, with no number formatting.
		mHolder.mMoney.setText("￥" + data.getQitoue());

		mHolder.mDesc.setText(data.getJieshao());
		// Fake bold is applied on every bind and affects only how the subscriber-count text is
		// drawn.
		mHolder.mInvested.getPaint().setFakeBoldText(true);

		// The button carries its bean as its tag. The click handler below still passes only the
		// position.
		mHolder.mInvestBtn.setTag(data);
		// The limit text is cleared on each bind, so a recycled row never shows an earlier value.
		mHolder.mLimit.setText("");
		mHolder.mInvested.setText(data.getTouzirenshu()+"人认购");

		// TextUtils.equals is null-safe, so a null projectType takes the disabled branch.
		if (TextUtils.equals(projectType, "1")) {// 投资状态中
			mHolder.mInvestBtn.setBackgroundResource(R.drawable.corners_blue_5_radus);
			mHolder.mInvestBtn.setEnabled(true);
		} else {
			mHolder.mInvestBtn.setBackgroundResource(R.drawable.corners_grey_bg);
			mHolder.mInvestBtn.setEnabled(false); 
		}
		
		// Set on each bind so the position matches the current row. A disabled button does not
		// fire this.
		mHolder.mInvestBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				litener.onClickSupport(position);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView mDesc,mLimit;
		TextView mInvested;
		TextView mMoney;
		Button mInvestBtn;

	}

	public interface onClickSupportListener {
		void onClickSupport(int position);
	}
}
