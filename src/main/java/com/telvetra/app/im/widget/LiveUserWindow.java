/*
 * Shows a bottom popup with another live user's avatar, nickname and sex, plus three action
 * buttons. showAsDropDown starts a lookup for the given IM user id and opens the popup; the
 * response fills the views through showingUsersInfo. Each action button reports its fixed code, 1,
 * 2 or 4, to the OnUserClickListener and closes the popup, while the close button only dismisses.
 * Opening dims the host activity to half alpha, and the dismiss listener sets it back to full.
 */
package com.telvetra.app.im.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.CircularImage;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.AsyncHttpUtils.LoadCompletedListener;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.project.utils.ScreenUtils;
import com.telvetra.app.qfund.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class LiveUserWindow implements OnDismissListener, OnClickListener {
	private Activity mActivity = null;
	private PopupWindow window = null;
	private OnUserClickListener  listener = null;
	
	/**
	 * Filled in only by showingUsersInfo; they are never cleared, so a reused popup keeps the last
	 * user's data until a new response arrives.
	 */
	private CircularImage userAvatar;
	private TextView userName;
	private ImageView userSex;
	
	public LiveUserWindow(Activity mActivity ,OnUserClickListener listener) {
		super();
		this.mActivity = mActivity;
		this.listener=listener;
		
		window = new PopupWindow(mActivity);
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View contentView = inflater.inflate(R.layout.popup_live_user,null);

		userAvatar=(CircularImage) contentView.findViewById(R.id.live_user_avatar);
		userName=(TextView) contentView.findViewById(R.id.live_user_name);
		userSex=(ImageView) contentView.findViewById(R.id.live_user_sex);
		ImageButton  closebtn=(ImageButton) contentView.findViewById(R.id.live_close_btn);
		closebtn.setOnClickListener(this);
		Button button1=(Button) contentView.findViewById(R.id.live_user_btn01);
		button1.setOnClickListener(this);
		Button button2=(Button) contentView.findViewById(R.id.live_user_btn02);
		button2.setOnClickListener(this);
		Button button4=(Button) contentView.findViewById(R.id.live_user_btn04);
		button4.setOnClickListener(this);
		
		window.setContentView(contentView);
		window.setWidth(ScreenUtils.getScreenW(mActivity));
		window.setHeight(ScreenUtils.getScreenH(mActivity)/3);
		window.setAnimationStyle(R.style.ActionSheetAnimation);
		window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		window.setOnDismissListener(this);
	}
	
	/**
	 * Sends a one-element id list to the friend-info endpoint and reads only the first entry of
	 * data. Nothing is shown when the result is empty, errcode is not 0 or data is empty. A
	 * missing fileurl, nickname or xingbie key throws before showingUsersInfo runs, so partial
	 * data is never displayed.
	 */
	private void  loadingUserInfos(String im_user_id){
		List<String>   imusername=new ArrayList<>();
		imusername.add(im_user_id);
		String requestApi=ParamsUtils.getHxResponseApi("app2/zhibo/get_friendinfo/", imusername);
		AsyncHttpUtils.get(requestApi, new LoadCompletedListener() {
			@Override
			public void onCompleted(String request, String result) {
				try {
					if (!TextUtils.isEmpty(result)) {
						JSONObject resultAllata = new JSONObject(result.toString());
						int errcode = resultAllata.getInt("errcode");
						if (errcode == 0) {
							JSONArray getArray = resultAllata.getJSONArray("data");
							
							if (getArray.length() > 0) {
								JSONObject jsonObject=getArray.optJSONObject(0);
								showingUsersInfo(jsonObject.getString("fileurl"),jsonObject.getString("nickname"),jsonObject.getInt("xingbie"));
							}
						}
					}
				} catch (Exception e1) {
					// Parse failures are only logged; the popup stays as it is, with no error
					// shown to the user.
					e1.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Any sex value other than 1, including 0 or unknown codes, gets the second icon.
	 */
	private void showingUsersInfo(String avatarUrl,String nickName,int sex){
		// Glide loads the avatar into the circular view with the default avatar as a placeholder
		// and skips the transition animation.
		Glide.with(mActivity).load(avatarUrl).placeholder(R.drawable.ease_default_avatar).dontAnimate().into(userAvatar);
		userName.setText(nickName+"");
		if(sex==1){
			userSex.setImageResource(R.drawable.icon_sex_nan);
		}else{
			userSex.setImageResource(R.drawable.icon_sex_nv);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.live_close_btn:
			dissmiss();
			break;
		case R.id.live_user_btn01:
			// Codes sent to the listener follow the button ids; no button here sends code 3.
			listener.onUserMathod(1);
			dissmiss();
			break;
		case R.id.live_user_btn02:
			listener.onUserMathod(2);
			dissmiss();
			break;
		case R.id.live_user_btn04:
			listener.onUserMathod(4);
			dissmiss();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onDismiss() {
		backgroundAlpha(1f);
	}

	public void showAsDropDown(View parent,String im_user_id) {
		// An empty or null id makes the whole call a no-op: nothing is requested, shown or dimmed.
		if(!TextUtils.isEmpty(im_user_id)){
			loadingUserInfos(im_user_id);
			window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			window.setFocusable(true);
			window.setOutsideTouchable(true);
			window.update();
			backgroundAlpha(0.5f);
		}
	}

	public void dissmiss() {
		window.dismiss();
	}

	public void backgroundAlpha(float bgAlpha) {
		// Same window-alpha dimming as the gift popup; onDismiss resets it to 1.
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		mActivity.getWindow().setAttributes(lp);
	}
	
	public interface OnUserClickListener {
		public void onUserMathod(int itemnumber);
	}
	
}
