/*
 * Shows the signed-in user's contact card: a 300 by 300 QR code built from the "add_friend" action
 * and the current chat user, beside the avatar, nickname, address and a sex icon taken from the
 * cached user record. onInit reads the record and finishes when it is missing, and onData builds
 * the bitmap and fills the views. The bitmap is kept in a field so that onDestroy can recycle it.
 */
package com.telvetra.app.qfund.ui.login;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.widget.CircularImage;
import com.telvetra.app.afinalcache.ACache;
import com.telvetra.app.modle.get.UserInfo;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.project.utils.QrCodeUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;

public class QrCodeCardActivity extends BaseFragmentActivity {
	
	private UserInfo userinfo = null;
	private CircularImage avatarImg;
	private ImageView qrCodeImg;
	private ImageView sexImg;
	private TextView nameTv;
	private TextView infoTv;
	protected TextView descTv;
	private ACache mcache;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_qrcode_show);
	}

	@Override
	protected void onInit() {
		nameTv=(TextView)findViewById(R.id.qrName);
		infoTv=(TextView)findViewById(R.id.qrInfo);
		descTv=(TextView)findViewById(R.id.qrDesc);
		avatarImg=(CircularImage)findViewById(R.id.qrCircularImage);
		qrCodeImg=(ImageView)findViewById(R.id.qrCodeImg);
		sexImg=(ImageView)findViewById(R.id.sex);
		
		mcache = ACache.get(this);
		userinfo = (UserInfo) mcache
				.getAsObject("UserInfos_cache_file");
		if(userinfo == null)
			finish();
	}
	
	@Override
	protected void onData() {
		// Empty strings fill the last two QR fields; only the action and the chat user id carry
		// data.
		String qrCode=QrCodeUtils.buildQrCode("add_friend",
				                              EMChatManager.getInstance().getCurrentUser(),
				                              "",
				                              "");
		qrbitmap = CustomerUtil.createQRImage(qrCode, 300, 300);
		
		if(qrbitmap==null){
			ShowToast.showShort(this, "未生成名片信息");
			finish();
		}else{
			qrCodeImg.setImageBitmap(qrbitmap);
		}
		
		GlideAvatarUtils.setAvatar(this, userinfo.getHeadicon(), avatarImg);
		
		if(userinfo.getNickname()!=null){
			nameTv.setText(userinfo.getNickname());
		}
		// A missing address shows a fixed placeholder text instead.
		if(userinfo.getAddress()!=null){
			infoTv.setText(userinfo.getAddress());
		}
		else{
			infoTv.setText("未知地区");
		}
		// A sex value of "1" selects icon_sex_nan; any other value selects icon_sex_nv.
		if(userinfo.getSex().equals("1"))
			 sexImg.setImageResource(R.drawable.icon_sex_nan);
		else
			 sexImg.setImageResource(R.drawable.icon_sex_nv);
		
	}
	
	@Override
	protected void onDestroy() {
		// Frees the QR bitmap's pixels; the field is null when creation failed, hence the check.
		if(qrbitmap!=null)qrbitmap.recycle();
		super.onDestroy();
	}
	
	public void onBack(View v) {
		finish();
	}

	private Bitmap qrbitmap = null;
}
