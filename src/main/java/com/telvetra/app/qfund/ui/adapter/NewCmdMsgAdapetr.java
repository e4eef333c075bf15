/*
 * Fills notification rows from locally stored message records, reusing inflated rows through a
 * ViewHolder kept in each view's tag. Every bind sets all five child views from the record, so
 * nothing from a row's previous record survives recycling. The avatar goes through the shared
 * avatar helper, the body through the emoticon converter, and the post picture through Glide with
 * a placeholder. A null list gives a count of zero.
 */
package com.telvetra.app.qfund.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.easeui.widget.CircularImage;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.db.CmdLoaclMessage;

import java.util.List;

/**
 * Circle notifications: who liked, commented on or tipped my post, what, when, and the post's
 * picture.
 */
@SuppressLint("InflateParams")
public class NewCmdMsgAdapetr extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference; whoever passes it in changes it and then calls notifyDataSetChanged to
	 * redraw.
	 */
	private List<CmdLoaclMessage> listData;

	public NewCmdMsgAdapetr(Context context, List<CmdLoaclMessage> listData) {
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public CmdLoaclMessage getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		CmdLoaclMessage msg = listData.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_new_cmd_msg, null);
			holder.avatar = (CircularImage) convertView.findViewById(R.id.cmd_msg_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.cmd_msg_name);
			holder.content = (TextView) convertView.findViewById(R.id.cmd_msg_content);
			holder.time = (TextView) convertView.findViewById(R.id.cmd_msg_time);
			holder.picture = (ImageView) convertView.findViewById(R.id.cmd_msg_picture);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Avatar loading goes through GlideAvatarUtils, the same helper SearchFriendsAdapter and
		// MessageFragment use, rather than a direct Glide call.
		GlideAvatarUtils.setAvatar(context, msg.avartar, holder.avatar);
		holder.name.setText(msg.titile);
		// The content passes through EaseSmileUtils so emoticon codes can show as images, and the
		// SPANNABLE buffer type asks the TextView to keep the result as spannable text.
		holder.content.setText(EaseSmileUtils.getSmiledText(context, msg.content),
				TextView.BufferType.SPANNABLE);
		holder.time.setText(msg.time);
		// The placeholder clears the picture left in a recycled row while the new post picture
		// loads.
		Glide.with(context).load(msg.picture).dontAnimate()
				.placeholder(R.drawable.qfund_deflaut_err_icon).into(holder.picture);
		return convertView;
	}

	private class ViewHolder {
		CircularImage avatar;
		TextView name;
		TextView content;
		TextView time;
		ImageView picture;
	}
}
