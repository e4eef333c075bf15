package com.telvetra.app.qfund.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvetra.app.qfund.db.CmdLoaclMessage;
import com.telvetra.app.qfund.R;

import java.util.List;

/**
 * 系统消息: title, content and time of each stored system message.
 */
public class CmdMessageAdapetr extends BaseAdapter {
	private Context context;
	private List<CmdLoaclMessage> listData;

	public CmdMessageAdapetr(Context context, List<CmdLoaclMessage> listData) {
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
		ViewHolder holder;
		CmdLoaclMessage message = listData.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_system_message, null);
			holder.title = (TextView) convertView.findViewById(R.id.message_title);
			holder.content = (TextView) convertView.findViewById(R.id.message_content);
			holder.time = (TextView) convertView.findViewById(R.id.message_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(message.titile);
		holder.content.setText(message.content);
		holder.time.setText(message.time);
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView content;
		TextView time;
	}
}
