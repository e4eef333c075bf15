/*
 * Binds CommentBean reviews to rows showing an avatar, a name, a combined time-and-rating text and
 * the review text. The four child views are held in a ViewHolder set as the row's tag, and each
 * field is rebound on every call so recycled rows show the current review. getCount returns zero
 * for a null list.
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
import com.telvetra.app.modle.get.CommentBean;
import com.telvetra.app.qfund.R;

import java.util.List;

/**
 * Reviews of a goods item: the author's avatar and name, the time, the rating and the text.
 */
public class CommentAdapter extends BaseAdapter {

	private Context context;
	private List<CommentBean> listData;

	public CommentAdapter(Context context, List<CommentBean> listData) {
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public CommentBean getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_comment, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.comment_user_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.comment_user_name);
			holder.time = (TextView) convertView.findViewById(R.id.comment_user_time);
			holder.content = (TextView) convertView.findViewById(R.id.comment_user_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentBean comment = listData.get(position);
		// ease_default_avatar shows while the avatar loads, and dontAnimate makes the loaded
		// picture appear without Glide's default transition.
		Glide.with(context).load(comment.getUserInfo().getAvatar()).dontAnimate()
				.placeholder(R.drawable.ease_default_avatar).into(holder.avatar);
		holder.name.setText(comment.getUserInfo().getParterName());
		// Time and rating share one text, separated by two spaces; for example, a time T with rate
		// 4 shows "T  4分".
		holder.time.setText(comment.getCreatetime() + "  " + comment.getRate() + "分");
		holder.content.setText(comment.getContent());
		return convertView;
	}

	private class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView time;
		TextView content;
	}
}
