/*
 * Shows the user's own circle posts as a timeline grouped by getHeader(), one CirclesBean per row.
 * A row shows its header block only when it starts a new group; otherwise it shows the clickheader
 * block in its place. The date area shows a relative label from TimeMangerUtil and, for older
 * posts, also a month number. Posts with pictures get a grid backed by CirclePicsAdapter. Taps on
 * the header, the content or clickheader report the row through onItemClick. A tap on a picture
 * reports both the row and the picture index through onClickPicsPosition.
 */
package com.telvetra.app.qfund.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetra.app.modle.get.CirclesBean;
import com.telvetra.app.project.utils.TimeMangerUtil;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.mcircles.CirclePicsAdapter;
import com.telvetra.app.user.widget.MyGridView;

import java.util.List;

/**
 * 圈子适配器
 */
@SuppressLint("InflateParams")
public class MyCircleAdapter extends BaseAdapter {
	private Context context;
	private List<CirclesBean> datalist;
	/**
	 * Given at construction; every click path in getView calls into it.
	 */
	private PicsItemClickListener listener;

	public MyCircleAdapter(Context context, List<CirclesBean> datalist,
			PicsItemClickListener listener) {
		this.context = context;
		this.datalist = datalist;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public CirclesBean getItem(int position) {
		// No bounds check; getView also calls this for position - 1, which is never below 0 there
		// because position 0 short-circuits first.
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		CirclesBean item = datalist.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_circle, null);
			holder.content = (TextView) convertView
					.findViewById(R.id.friend_content);
			holder.bigDate = (TextView) convertView
					.findViewById(R.id.my_date_bigView);
			holder.smallDate = (TextView) convertView
					.findViewById(R.id.my_date_smallView);
			holder.picView = (MyGridView) convertView
					.findViewById(R.id.friend_pics);
			holder.header = (RelativeLayout) convertView
					.findViewById(R.id.header_view);
			holder.clickheader = (RelativeLayout) convertView
					.findViewById(R.id.relativelayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String header = item.getHeader();

		// 与上一条的分组头不同时才显示头部
		if (position == 0
				|| (header != null && !header.equals(getItem(position - 1)
						.getHeader()))) {
			// Example: headers "A", "A", "B" show the header block on rows 0 and 2 and clickheader
			// on row 1. A null header on any row after the first never starts a new group.
			holder.header.setVisibility(View.VISIBLE);
			holder.clickheader.setVisibility(View.GONE);
		} else {
			holder.header.setVisibility(View.GONE);
			holder.clickheader.setVisibility(View.VISIBLE);
		}

		// myCirclePastDate runs up to three times per bind on the same time value. The two special
		// labels hide the month line, and any other label shows it as the month number followed by
		// 月.
		if (TimeMangerUtil.myCirclePastDate(item.getCreateTime()).equals("刚刚")) {
			holder.bigDate.setText("刚刚");
			holder.smallDate.setVisibility(View.GONE);
		} else if(TimeMangerUtil.myCirclePastDate(item.getCreateTime()).equals("昨天")){
			holder.bigDate.setText("昨天");
			holder.smallDate.setVisibility(View.GONE);
		}else {
			holder.bigDate.setText(TimeMangerUtil.myCirclePastDate(item
					.getCreateTime()));
			holder.smallDate.setVisibility(View.VISIBLE);
			holder.smallDate.setText(TimeMangerUtil.getMonNumberFromDate(item.getCreateTime())+"月");
		}
		holder.content.setText(item.getContent());

		// getSmallPics() must be non-null. A new picture adapter is built on every bind, so a
		// recycled grid never shows another post's pictures.
		if (item.getSmallPics().size() > 0) {
			holder.picView.setVisibility(View.VISIBLE);
			CirclePicsAdapter picAdapter = new CirclePicsAdapter(context,
					item.getSmallPics(),
					118,
					118);
			holder.picView.setAdapter(picAdapter);
			// position is the final row index of this bind, and sonPosition is the picture's index
			// within getSmallPics().
			holder.picView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int sonPosition, long id) {
					listener.onClickPicsPosition(position, sonPosition);
				}
			});
		} else {
			// The grid keeps its old adapter and listener, but it is GONE, so it receives no taps.
			holder.picView.setVisibility(View.GONE);
		}

		// All three tappable areas share the same callback, so a tap anywhere on the post body
		// reports the same row.
		holder.header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(position);
			}
		});
		holder.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(position);
			}
		});
		holder.clickheader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(position);
			}
		});
		return convertView;
	}

	public interface PicsItemClickListener {
		public void onClickPicsPosition(int position, int sonPosition);

		public void onItemClick(int position);

	}

	private class ViewHolder {
		TextView content;
		TextView bigDate;
		TextView smallDate;
		RelativeLayout header;
		MyGridView picView;
		/** 点击整个方块都可以跳转 */
		RelativeLayout clickheader;
	}

}
