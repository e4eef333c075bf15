/*
 * Renders a live room's message feed in recycled item_live_message rows, drawing each row as a
 * chat line or a present line depending on msgType. Chat rows show converted content and,
 * depending on to_user_id, either a "name:" form or a sender-to-receiver form. Present rows show a
 * count plus type-specific text and icon. Each branch sets the visibility of the views it uses,
 * because the same row view can be reused for either kind.
 */
package com.telvetra.app.qfund.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.telvetra.app.modle.get.LiveBeans;
import com.telvetra.app.qfund.R;
import com.telvetra.app.user.widget.CircularImageView;

import java.util.List;

public class LiveMessageAdapter extends BaseAdapter {
	private List<LiveBeans> listData;
	private Context context;

	public LiveMessageAdapter(Context context,List<LiveBeans> listData) {
		this.context=context;
		this.listData=listData;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public LiveBeans getItem(int position) {
		// There is no range check here, unlike the null guard in getCount.
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		final LiveBeans liveItem = listData.get(position);
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_live_message, null);
			mViewHolder.fromName = (TextView) convertView
					.findViewById(R.id.from_user_name);
			mViewHolder.toName = (TextView) convertView
					.findViewById(R.id.to_user_name);
			mViewHolder.fromTo = (TextView) convertView
					.findViewById(R.id.from_to_tv);
			mViewHolder.content = (TextView) convertView
					.findViewById(R.id.live_content);
			mViewHolder.presentLayout =  (LinearLayout) convertView
					.findViewById(R.id.present_layout);
			mViewHolder.presentIcon = (ImageView) convertView
					.findViewById(R.id.live_money_icon);
			mViewHolder.presentInfos = (TextView) convertView
					.findViewById(R.id.from_present_infos);
			mViewHolder.presentCount = (TextView) convertView
					.findViewById(R.id.live_money_count);
			mViewHolder.headPic = (CircularImageView)convertView.findViewById(R.id.user_head_pic);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// msgType 0 is a chat message, anything else is a present
		if(liveItem.msgType == 0) {
			// In a chat row the content is shown and the present views are hidden.
			mViewHolder.headPic.setVisibility(View.VISIBLE);
			mViewHolder.presentLayout.setVisibility(View.GONE);
			mViewHolder.content.setVisibility(View.VISIBLE);
			Spannable span = EaseSmileUtils.getSmiledText(context,
					liveItem.content);
			// 设置内容
			mViewHolder.content.setText(span, TextView.BufferType.SPANNABLE);
			mViewHolder.presentIcon.setVisibility(View.GONE);
			mViewHolder.presentInfos.setVisibility(View.GONE);
			// A to_user_id of "0" shows only the sender's name with a colon. Any other id adds the
			// connector and the receiver's name.
			if(TextUtils.equals(liveItem.to_user_id, "0")) {
				mViewHolder.headPic.setVisibility(View.VISIBLE);
				mViewHolder.fromTo.setVisibility(View.GONE);
				mViewHolder.toName.setVisibility(View.GONE);
				mViewHolder.fromName.setText(liveItem.from_user_name+":");
				// An empty head pic first loads the default avatar. The load below always runs on
				// the same view, and Glide replaces the earlier request, so that later load is the
				// one the view keeps.
				if(TextUtils.isEmpty(liveItem.from_user_head_pic)) {
					Glide.with(context)
					.load(R.drawable.ease_default_avatar)
					.into(mViewHolder.headPic);
				} 

			Glide.with(context)
				.load(liveItem.from_user_head_pic)
				.placeholder(R.drawable.ease_default_avatar)
				.into(mViewHolder.headPic); 

			} else {
				// Sender "A" and receiver "B" read across three views as A 对 B 说:.
				mViewHolder.headPic.setVisibility(View.VISIBLE);
				mViewHolder.fromTo.setVisibility(View.VISIBLE);
				mViewHolder.toName.setVisibility(View.VISIBLE);
				mViewHolder.fromName.setText(liveItem.from_user_name);
				mViewHolder.fromTo.setText("对 ");
				mViewHolder.toName.setText(liveItem.to_user_name+" 说:");
	
				if(TextUtils.isEmpty(liveItem.from_user_head_pic)) {
					Glide.with(context)
					.load(R.drawable.ease_default_avatar)
					.into(mViewHolder.headPic);
				}

			Glide.with(context)
				.load(liveItem.from_user_head_pic)
				.placeholder(R.drawable.ease_default_avatar)
				.into(mViewHolder.headPic); 
			}

		} else {
			// In a present row the content and toName are hidden, and fromTo is reused for the
			// colon.
			mViewHolder.presentLayout.setVisibility(View.VISIBLE);
			mViewHolder.content.setVisibility(View.GONE);
			mViewHolder.fromTo.setVisibility(View.VISIBLE);
			mViewHolder.toName.setVisibility(View.GONE);
			mViewHolder.headPic.setVisibility(View.VISIBLE);
			mViewHolder.presentIcon.setVisibility(View.VISIBLE);
			mViewHolder.presentInfos.setVisibility(View.VISIBLE);

			if(TextUtils.isEmpty(liveItem.from_user_head_pic)) {
				Glide.with(context)
				.load(R.drawable.ease_default_avatar)
				.into(mViewHolder.headPic);
			}

		Glide.with(context)
			.load(liveItem.from_user_head_pic)
			.placeholder(R.drawable.ease_default_avatar)
			.into(mViewHolder.headPic); 
			
			mViewHolder.fromName.setText(liveItem.from_user_name);
			mViewHolder.fromTo.setText(":");
            // For presents, content carries the count, so "5" shows as "5个".
            mViewHolder.presentCount.setText(liveItem.content+"个");
			
			// Types 1 to 3 each name a present and pick its icon. Any other non-zero type,
			// negative ones included, falls to the last branch with livebtn_money_04.
			if (liveItem.msgType == 1) {
				mViewHolder.presentInfos.setText(liveItem.from_user_name
						+ " 送 金种子 ");
				mViewHolder.presentIcon
						.setImageResource(R.drawable.icon_gold_jzz_small);
			} else if (liveItem.msgType == 2) {

				mViewHolder.presentInfos.setText(liveItem.from_user_name
						+ " 送 金元宝 ");
				mViewHolder.presentIcon
						.setImageResource(R.drawable.icon_gold_jyb_small);
			} else if (liveItem.msgType == 3) {
				mViewHolder.presentInfos.setText(liveItem.from_user_name
						+ " 送 摇钱树 ");
				mViewHolder.presentIcon
						.setImageResource(R.drawable.icon_gold_yqs_small);
			} else {
				mViewHolder.presentInfos.setText(liveItem.from_user_name
						+ " 撒钱");
				mViewHolder.presentIcon
						.setImageResource(R.drawable.livebtn_money_04);
				
			}
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView fromName;
		TextView toName;
		TextView fromTo;
		TextView content;
		ImageView presentIcon;
		TextView presentInfos;
		TextView presentCount;
		CircularImageView headPic;
		LinearLayout presentLayout;
		}
}
