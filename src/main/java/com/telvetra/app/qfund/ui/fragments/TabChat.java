package com.telvetra.app.qfund.ui.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.telvetra.app.im.adapter.MyFragmentPagerAdapter;
import com.telvetra.app.im.db.InviteMessgeDao;
import com.telvetra.app.im.qchat.EMHelper;
import com.telvetra.app.im.widget.AddPopWindow;
import com.telvetra.app.project.application.ActivitiesStack;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.qfund.BaseFragment;
import com.telvetra.app.qfund.MenuActivity;
import com.telvetra.app.qfund.R;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息分页面
 */
@SuppressLint("InflateParams")
public class TabChat extends BaseFragment implements View.OnClickListener,
		EMEventListener {

	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	// 会话列表fragment
	private MessageFragment message = null;
	// 好友列表ContactListFragment
	private ContactListFragment contact = null;

	// 标签文字
	private TextView message_tv, contact_tv;
	// 左侧与右侧按键
	private RelativeLayout message_btn, contact_btn;

	// 打开菜单栏
	private ImageButton open_btn;

	private MyFragmentPagerAdapter mAdapter;

	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver broadcastReceiver;
	private InviteMessgeDao inviteMessgeDao;

	private AddPopWindow addPopWindow = null;
	private BroadcastReceiver internalDebugReceiver;
	private ImageView messageUnread;
	private ViewPager clubPager;
	private ImageView friendsUnread;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View clubView = inflater.inflate(R.layout.fragment_tab_club, null);

		message_btn = (RelativeLayout) clubView.findViewById(R.id.message_btn);
		message_btn.setOnClickListener(this);
		contact_btn = (RelativeLayout) clubView.findViewById(R.id.contact_btn);
		contact_btn.setOnClickListener(this);
		message_tv = (TextView) clubView.findViewById(R.id.message_tv);
		contact_tv = (TextView) clubView.findViewById(R.id.contact_tv);
		
		//未读信息提示
		messageUnread = (ImageView) clubView.findViewById(R.id.message_unread);
		friendsUnread = (ImageView) clubView.findViewById(R.id.friends_unread);
		
		open_btn = (ImageButton) clubView.findViewById(R.id.open_club_menu_btn);
		open_btn.setOnClickListener(this);
		clubPager = (ViewPager) clubView.findViewById(R.id.club_content);
		Init_ViewData();
		
		return clubView;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 注册好友和群聊的监听
		EMHelper.getInstance().registerGroupAndContactListener();
		
		// 注册联系人和群组变化的广播
		registerBroadcastReceiver();
		
	}
	@Override
    public void onResume() {
        super.onResume();
        updateUnreadLabel();
        refreshFriendsUI();
        EMHelper sdkHelper = EMHelper.getInstance();
        sdkHelper.pushActivity(mActivity);

        EMChatManager.getInstance().registerEventListener(
                this,
                new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged });

    }
	@Override
    public void onStop() {
        EMChatManager.getInstance().unregisterEventListener(this);
        EMHelper sdkHelper = EMHelper.getInstance();
        sdkHelper.popActivity(mActivity);

        super.onStop();
    }
	private void registerBroadcastReceiver() {
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_contact_changed");
		intentFilter.addAction("action_group_changed");
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// 刷新对话页界面
				if(message != null){
					message.refresh();
				}
				// 刷新好友页面ui
				refreshFriendsUI();
				String action = intent.getAction();
				if (action.equals("action_contact_changed")) {
					EMHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
				}
			}
		};
		broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * 刷新ui
	 */
	private void refreshFriendsUI() {
		// 未接受的请加好友
		// 提示新消息
		if (inviteMessgeDao == null) {
			inviteMessgeDao = new InviteMessgeDao(getActivity());
		}
		int count = inviteMessgeDao.getUnreadMessagesCount();
		if (count > 0) {
			if(MenuActivity.instance != null)
			MenuActivity.instance.refreshFriendsUI(true);
			friendsUnread.setVisibility(View.VISIBLE);
		} else {
			if(MenuActivity.instance != null)
			MenuActivity.instance.refreshFriendsUI(false);
			friendsUnread.setVisibility(View.INVISIBLE);
		}
	}

	private void unregisterBroadcastReceiver() {
		broadcastManager.unregisterReceiver(broadcastReceiver);

	}
	
	@Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
        case EventNewMessage: {
            // 获取到message
            EMMessage message = (EMMessage) event.getData();

            // 提示新消息
            EMHelper.getInstance().getNotifier().onNewMsg(message);
            refreshUIWithMessage();
            break;
        }

        case EventOfflineMessage: {
            refreshUIWithMessage();
            break;
        }

        case EventConversationListChanged: {
            refreshUIWithMessage();
            break;
        }

        default:
            break;
        }

    }
	private void refreshUIWithMessage() {
		if(message != null){
			message.refresh();
		}
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				updateUnreadLabel();
			}
		});
	}
	
	public void updateUnreadLabel() {
		int count = getUnreadMsgCountTotal();
		if (count > 0) {
			messageUnread.setVisibility(View.VISIBLE);
		} else {
			messageUnread.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 获取未读消息数（不含聊天室）
	 */
	public int getUnreadMsgCountTotal() {
		int unreadNotifyCount = 0;
		int chatroomUnreadMsgCount = 0;
		unreadNotifyCount = EMChatManager.getInstance().getUnreadMsgsCount();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
				chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
		}
		return unreadNotifyCount-chatroomUnreadMsgCount;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterBroadcastReceiver();
		
		try {
			getActivity().unregisterReceiver(internalDebugReceiver);
		} catch (Exception e) {
		}
		
	}

	/**
	 * 初始化分页
	 */
	private void Init_ViewData() {
		fragmentList.clear();

		if (message == null) {
			message = new MessageFragment();
		}
		if (contact == null) {
			contact = new ContactListFragment();
		}
		fragmentList.add(message);
		fragmentList.add(contact);

		if (mAdapter != null) {
			mAdapter = null;
		}
		mAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(),
				fragmentList);
		clubPager.setAdapter(mAdapter);
		clubPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				resetTextView();
				switch (position) {
				case 0:
					contact_btn
							.setBackgroundResource(R.drawable.corners_right_bg);
					message_tv.setTextColor(getResources().getColor(
							R.color.white));
					break;
				case 1:
					message_btn
							.setBackgroundResource(R.drawable.corners_left_bg);
					contact_tv.setTextColor(getResources().getColor(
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
		clubPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.open_club_menu_btn:
			if(addPopWindow==null){
				addPopWindow = new AddPopWindow(getActivity(), mSpUtil);
			}
			addPopWindow.showPopupWindow(open_btn);
			break;
		case R.id.message_btn:
			clubPager.setCurrentItem(0);
			resetTextView();
			contact_btn.setBackgroundResource(R.drawable.corners_right_bg);
			message_tv.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.contact_btn:
			clubPager.setCurrentItem(1);
			resetTextView();
			message_btn.setBackgroundResource(R.drawable.corners_left_bg);
			contact_tv.setTextColor(getResources().getColor(R.color.white));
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
				.setTitleText("您还未登陆,请先去登录").setCancelText("取消")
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
		message_btn.setBackgroundResource(R.drawable.corners_blue_radus_bg);
		contact_btn.setBackgroundResource(R.drawable.corners_blue_radus_bg);
		message_tv.setTextColor(getResources().getColor(R.color.blue));
		contact_tv.setTextColor(getResources().getColor(R.color.blue));
	}

	
}
