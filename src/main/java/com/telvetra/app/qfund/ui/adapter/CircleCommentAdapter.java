/*
 * Shows a circle post's comments, one recycled item_circle_comment row each, with the author's
 * avatar, name, badge, time and content. The constructor reads the current user's UserInfo from
 * ACache under "UserInfos_cache_file" and keeps its id. A row's delete button shows when that id
 * matches the post owner in the CirclesBean or the comment's author. Avatar and delete taps go to
 * the AvatarClickListener with the row position, which leaves any removal or navigation to it.
 */
package com.telvetra.app.qfund.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.easeui.widget.CircularImage;
import com.telvetra.app.afinalcache.ACache;
import com.telvetra.app.modle.get.CirclesBean;
import com.telvetra.app.modle.get.FriendsComments;
import com.telvetra.app.modle.get.UserInfo;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.qfund.R;

import java.util.List;

public class CircleCommentAdapter extends BaseAdapter {
	private List<FriendsComments> datalist;
	private Context context;
	private AvatarClickListener listener;
	private UserInfo userinfo;
	private ACache mcache;
	private String userId;
	private CirclesBean data;

	public CircleCommentAdapter(Context context,
			List<FriendsComments> datalist, AvatarClickListener listener,
			CirclesBean data) {
		this.context = context;
		this.datalist = datalist;
		this.listener = listener;
		this.data = data;
		mcache = ACache.get(context);
		userinfo = (UserInfo) mcache
				.getAsObject("UserInfos_cache_file");
		// A UserInfo must already be cached under that key when the adapter is built, because its
		// id is read here at once.
		userId = userinfo.getUserId();
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public FriendsComments getItem(int position) {
		// There is no range check here, unlike the null guard in getCount.
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the base class's single view type is used, so every row shares one layout.
		return super.getItemViewType(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		final FriendsComments item = datalist.get(position);
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_circle_comment, null);
			mViewHolder.accIcon = (ImageView) convertView.findViewById(R.id.acc_icon);
			mViewHolder.commentAvatar = (CircularImage) convertView
					.findViewById(R.id.comment_user_avatar);
			mViewHolder.commentName = (TextView) convertView
					.findViewById(R.id.comment_user_name);
			mViewHolder.commentContent = (TextView) convertView
					.findViewById(R.id.comment_user_content);
			mViewHolder.commentTime = (TextView) convertView
					.findViewById(R.id.comment_user_time);
			mViewHolder.commentDelete = (Button) convertView
					.findViewById(R.id.comment_delete);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		GlideAvatarUtils.setAvatar(context, item.getAuthor().getAvatar(),
				mViewHolder.commentAvatar);
		// Circle owner and comment author may delete the comment
		if (userId.equals(data.getParter().getParterId())) {
			mViewHolder.commentDelete.setVisibility(View.VISIBLE);
		} else if (userId.equals(item.getAuthor().getParterId())) {
			mViewHolder.commentDelete.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.commentDelete.setVisibility(View.GONE);
		}

		// A null replyer marks a direct comment. Otherwise the text gets a prefix, so replyer
		// "Ann" and content "hi" become 回复@Ann:hi before EaseSmileUtils converts it.
		if (item.getReplyer() == null) {
			Spannable span = EaseSmileUtils.getSmiledText(context,
					item.getContent());
			mViewHolder.commentContent.setText(span,
					TextView.BufferType.SPANNABLE);
		} else {
			Spannable span = EaseSmileUtils.getSmiledText(context, "回复@"
					+ item.getReplyer().getNickName() + ":" + item.getContent());
			mViewHolder.commentContent.setText(span,
					TextView.BufferType.SPANNABLE);
		}
		// Only the first 16 characters are kept, so a createTime shorter than that throws. A
		// 19-character yyyy-MM-dd HH:mm:ss value loses its trailing seconds.
		mViewHolder.commentTime.setText(item.getCreateTime().substring(0, 16));
		mViewHolder.commentName.setText(item.getAuthor().getNickName());
		
		// Type 0 hides the badge but keeps its space. Values outside 0 to 3 change nothing, so a
		// recycled row keeps its previous badge.
		switch (item.getAuthor().getCheck_type()) {
		case 0:
			mViewHolder.accIcon.setVisibility(View.INVISIBLE);
			break;
		case 1:
			mViewHolder.accIcon.setVisibility(View.VISIBLE);
			mViewHolder.accIcon
					.setImageResource(R.drawable.acc_normal_little_new);
			break;
		case 2:
			mViewHolder.accIcon.setVisibility(View.VISIBLE);
			mViewHolder.accIcon.setImageResource(R.drawable.acc_v_little);
			break;
		case 3:
			mViewHolder.accIcon.setVisibility(View.VISIBLE);
			mViewHolder.accIcon
					.setImageResource(R.drawable.acc_auth_little_new);
			break;
		}
		// Both listeners are rebuilt on each bind, so they report this row's position and not the
		// one the view was first made for.
		mViewHolder.commentAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onAvatarClick(position);
			}
		});

		mViewHolder.commentDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDeleteClick(position);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		CircularImage commentAvatar;
		TextView commentName;
		TextView commentContent;
		TextView commentTime;
		Button commentDelete;
		ImageView accIcon;
	}

	public interface AvatarClickListener {
		void onAvatarClick(final int position);

		void onDeleteClick(final int position);
	}

}
