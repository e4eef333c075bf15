/*
 * Lists received tips, one recycled item_circle_gratuity row per GratuityBean, showing the giver's
 * avatar and nickname, the total, the quantity and an icon for the item type. Values are read
 * straight from the bean's public fields, and the adapter keeps no selection or listener state.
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
import com.easemob.easeui.widget.CircularImage;
import com.telvetra.app.modle.get.GratuityBean;
import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.qfund.R;

import java.util.List;

public class GratuityAdapter extends BaseAdapter {
	private List<GratuityBean> listData ;
	
	private Context context;
	public GratuityAdapter(Context context,List<GratuityBean> listData) {
		this.context=context;
		this.listData=listData;
	}

	@Override
	public int getCount() {
		return listData==null?0:listData.size();
	}

	@Override
	public GratuityBean getItem(int position) {
		// There is no range check here, unlike getCount's null guard.
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		GratuityBean friendInfo = listData.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_circle_gratuity, null);
			holder.friendAvatar = (CircularImage) convertView.findViewById(R.id.nearby_circularImage);
			holder.friendName = (TextView) convertView.findViewById(R.id.nearby_name);
			holder.gratuityCount = (TextView) convertView.findViewById(R.id.gratuityCount);
			holder.typeCount = (TextView) convertView.findViewById(R.id.type_count);
			holder.gratuityType = (ImageView)convertView.findViewById(R.id.gratuity_type_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The avatar loads from from_user_fileurl with the default avatar as placeholder and no
		// fade-in.
		Glide.with(context).load(friendInfo.from_user_fileurl).dontAnimate().placeholder(R.drawable.ease_default_avatar).into(holder.friendAvatar);
		holder.friendName.setText(friendInfo.from_user_nickname);
		// The total heji goes through CustomerUtil.calculateMoney before it is wrapped in the
		// fixed text.
		holder.gratuityCount.setText("打赏"+CustomerUtil.calculateMoney(friendInfo.heji)+"个财币");
		// A quantity of 3 shows as "x3".
		holder.typeCount.setText("x"+friendInfo.shuliang);
		// caifuleixing_mingcheng must be non-null, since equals is called on it. Only two names
		// have their own icons, and any other name gets the yqs icon.
		if (friendInfo.caifuleixing_mingcheng.equals("金种子")) {
			holder.gratuityType.setImageResource(R.drawable.icon_gold_jzz_small);
		} else if (friendInfo.caifuleixing_mingcheng.equals("金元宝")) {
			holder.gratuityType.setImageResource(R.drawable.icon_gold_jyb_small);
		} else {
			holder.gratuityType.setImageResource(R.drawable.icon_gold_yqs_small);
		}
		return convertView;
	}
	
	private class ViewHolder{
		CircularImage friendAvatar;
		TextView friendName;
		TextView gratuityCount;
		TextView typeCount;
		ImageView gratuityType;
	}

}
