/*
 * Renders project rows with a ViewHolder cached in each row's tag, then formats the bean's values
 * for display. The completion rate is the one derived value. It feeds both the percentage text and
 * a progress bar scaled to 100, and a null rate counts as zero. The target amount and supporter
 * count are joined with fixed prefix and suffix text.
 */
package com.telvetra.app.qfund.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.modle.get.OursBean;
import com.telvetra.app.qfund.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Project rows: picture, name, short introduction, target amount, supporters and how much of the
 * target is reached.
 */
public class OursAdapter extends BaseAdapter {

	private Context context;
	private List<OursBean> listData;

	public OursAdapter(Context context, List<OursBean> listData) {
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public OursBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ours, null);
			holder.img = (ImageView) convertView.findViewById(R.id.prj_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.prj_item_name_txt);
			holder.desc = (TextView) convertView.findViewById(R.id.prj_item_desc_txt);
			holder.target = (TextView) convertView.findViewById(R.id.prj_item_target_num_txt);
			holder.supporters = (TextView) convertView.findViewById(R.id.prj_item_support_num_txt);
			holder.invested = (TextView) convertView.findViewById(R.id.prj_item_invested_txt);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.prj_item_finished_percent_progress_bar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OursBean project = listData.get(position);
		Glide.with(context).load(project.getFileurl()).dontAnimate().placeholder(R.drawable.default_image)
				.into(holder.img);
		holder.name.setText(project.getMingcheng());
		holder.desc.setText(project.getJiandanjieshao());
		// The target amount gets a currency-sign prefix and no number formatting.
		holder.target.setText("￥" + project.getMubiaoe());
		holder.supporters.setText(project.getTouzirenshu() + "人支持");
		// The rate is treated as a fraction and scaled by 100 below. Mapping null to 0 makes both
		// the text and the bar show zero instead of unboxing a null.
		double rate = project.getWanchenglv() == null ? 0 : project.getWanchenglv();
		// Two decimals are always shown: 0.456 becomes "45.60%" and a rate of 0 becomes "0.00%".
		holder.invested.setText(new DecimalFormat("0.00").format(rate * 100) + "%");
		// The maximum is reset on every bind, so the bar's scale is always 100 whatever the layout
		// declares.
		holder.progress.setMax(100);
		// The int cast truncates, so 0.456 gives 45 and 0.999 gives 99 while the text reads
		// "99.90%". A rate above 1, such as 1.2, gives 120, which ProgressBar clamps to a full
		// bar.
		holder.progress.setProgress((int) (rate * 100));
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView name;
		TextView desc;
		TextView target;
		TextView supporters;
		TextView invested;
		ProgressBar progress;
	}
}
