package com.telvetra.app.qfund.ui.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetra.app.afinalcache.ACache;
import com.telvetra.app.im.adapter.MyFragmentPagerAdapter;
import com.telvetra.app.im.qchat.PreferenceManager;
import com.telvetra.app.modle.get.UserInfo;
import com.telvetra.app.project.application.ActivitiesStack;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragment;
import com.telvetra.app.qfund.MenuActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.mcircles.CirclePostActivity;
import com.telvetra.app.qfund.ui.mcircles.NewCmdMsgActivity;
import com.telvetra.app.qfund.ui.mine.MineMessageActivity;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享页面
 */
public class TabCircle extends BaseFragment implements View.OnClickListener{
	private Button backToTop;
	/**
	 * TabCircle对象
	 */
	public static TabCircle circleIntance = null;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	// 公共社区朋友圈fragment
	private CircleFragments publicSquare;
	// 热门方圈
	private CircleFragments hotSquare;

	// 圈子分页视图
	private ViewPager pager;
	// 标签文字
	private TextView circle_friend_tv, circle_public_tv;
	// 左侧与右侧按键
	private RelativeLayout circle_friend_btn, circle_public_btn;

	private ACache mcache;
	// 发帖按键
	private ImageButton onCreateNews;
	private MyFragmentPagerAdapter mAdapter;
	// 用户信息
	private UserInfo userinfo = null;

	private String nickname = "";
	private NewCmdReceiver receiver;
	private String msg_action;
	// 圈子新消息提示
	private TextView circle_new_cmd_tv;
	// 偏好设置管理
	private PreferenceManager mPreferenceManager;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		circleIntance=this;
		
	}

	@SuppressLint("InflateParams")
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		mcache = ACache.get(getActivity());
		//初始化
		PreferenceManager.init(mActivity);
		mPreferenceManager = PreferenceManager.getInstance();
		userinfo = (UserInfo) mcache.getAsObject("UserInfos_cache_file");
		View parentView = inflater.inflate(R.layout.fragment_tab_circle, null);
		circle_friend_tv = (TextView) parentView
				.findViewById(R.id.circle_friends_tv);
		circle_public_tv = (TextView) parentView
				.findViewById(R.id.circle_rich_tv);
		circle_new_cmd_tv = (TextView)parentView.findViewById(R.id.new_cmd_msg);
		circle_new_cmd_tv.setOnClickListener(this);
		circle_friend_btn = (RelativeLayout) parentView
				.findViewById(R.id.circle_friends_button);
		circle_public_btn = (RelativeLayout) parentView
				.findViewById(R.id.circle_rich_button);
		onCreateNews = (ImageButton) parentView.findViewById(R.id.onCreateNews);
		backToTop = (Button) parentView.findViewById(R.id.back_to_top);
		backToTop.setOnClickListener(this);
		pager = (ViewPager) parentView.findViewById(R.id.circle_pager);

		//设置监听
		circle_friend_btn.setOnClickListener(this);
		circle_public_btn.setOnClickListener(this);
		onCreateNews.setOnClickListener(this);
		
		onInitDatas();
		
		if (receiver == null) {
			receiver = new NewCmdReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("new_cmd_msg");
			getActivity().registerReceiver(receiver, filter);
		}
		
		return parentView;
	}

	/**
	 * 初始化View
	 */
	protected void onInitDatas() {
		fragmentList.clear();
		if (publicSquare == null) {
			// 公共圈/广场
			publicSquare = new CircleFragments(TabCircle.this,
					"app2/circle/get_public_circle_news/");
		}
		if (hotSquare == null) {
			// 热门圈
			hotSquare = new CircleFragments(TabCircle.this,
					"app2/circle/get_public_circle_hot_news/");
		}

		fragmentList.add(hotSquare);
		fragmentList.add(publicSquare);

		if (mAdapter != null) {
			mAdapter = null;
		}
		mAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(),
				fragmentList);
		pager.setAdapter(mAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				resetTextView();
				switch (position) {
				case 0:
					circle_friend_btn.setBackgroundResource(R.drawable.corners_right_bg);
					circle_public_tv.setTextColor(getResources().getColor(
							R.color.white));
					break;
				case 1:
					circle_public_btn.setBackgroundResource(R.drawable.corners_left_bg);
					circle_friend_tv.setTextColor(getResources().getColor(
							R.color.white));
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {

			}
		});
		pager.setCurrentItem(0);
	}

	public void setTabCurrentItem(int position) {
		pager.setCurrentItem(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.onCreateNews:
			// 先检查是否登录
			if (userinfo.getUserType() == 0) {
				gotoLogin();
			} else if (userinfo.getConfirmState() != 0
					&& userinfo.getConfirmState() != 1
					&& userinfo.getConfirmState() != 3) {
				// 跳转到创建新的圈子页面(发帖)
				startActivity(CirclePostActivity.class);
			} else {
				ShowToast.showShort(mActivity, "账号尚未审核通过,请审核通过后再发帖");
			}

			break;
		case R.id.circle_rich_button:
			pager.setCurrentItem(0);
			break;
		case R.id.circle_friends_button:
			pager.setCurrentItem(1);
			break;
		case R.id.new_cmd_msg:
			Intent intent = new Intent();
			if(msg_action.equals("system")){//系统消息
				intent.setClass(getActivity(), MineMessageActivity.class);
			}else{
				intent.setClass(getActivity(), NewCmdMsgActivity.class);
			}
			startActivity(intent);
			circle_new_cmd_tv.setVisibility(View.GONE);
			if (MenuActivity.instance != null) {
				MenuActivity.instance.refreshUIWithCircles(false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 前往登录
	 */
	private void gotoLogin() {
		new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
				.setTitleText("您还未登录,请先去登录").setCancelText("取消")
				.setConfirmText("登录").showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog mDialog) {
						mDialog.dismissWithAnimation();
					}
				}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog mDialog) {
						// 去登录
						AppUtils.goToLogin(getActivity());
						ActivitiesStack.getInstance().popAll(true);
						mDialog.dismissWithAnimation();
					}
				}).show();
	}

	protected void resetTextView() {
		circle_friend_btn.setBackgroundResource(R.drawable.corners_blue_radus_bg);
		circle_public_btn.setBackgroundResource(R.drawable.corners_blue_radus_bg);
		circle_friend_tv.setTextColor(getResources().getColor(R.color.blue));
		circle_public_tv.setTextColor(getResources().getColor(R.color.blue));
	}

	@Override
	public void onDestroy() {
		circleIntance=null;
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
		
	}

	class NewCmdReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null && intent.getAction().equals("new_cmd_msg")){
				msg_action = intent.getStringExtra("action");
				if(!TextUtils.isEmpty(intent.getStringExtra("nickname"))){
					if(!userinfo.getNickname().equals(intent.getStringExtra("nickname"))){
						circle_new_cmd_tv.setVisibility(View.VISIBLE);
						if(msg_action.equals("system")){
							circle_new_cmd_tv.setText("系统消息");
						}else{
							int unreadConmmetsMsg = mPreferenceManager.getUnreadConmmetsMsg();
							mPreferenceManager.setUnreadConmmetsMsg(unreadConmmetsMsg + 1);
							circle_new_cmd_tv.setText((mPreferenceManager.getUnreadConmmetsMsg())+"条新消息");
							if (MenuActivity.instance != null) {
								MenuActivity.instance.refreshUIWithCircles(true);
							}
						}
					}
				}
			}
			
		}
		
	}

}
