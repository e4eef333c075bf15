/*
 * Shows a live room's chat. It loads the first page of message history over HTTP, then appends
 * command messages pushed by the EaseMob chat SDK while the fragment is resumed. Both paths add
 * LiveBeans to the shared messageLists, which backs one LiveMessageAdapter created by whichever
 * path runs first. Incoming commands become beans in setCmdMessage and are shown through
 * showLiveListView; for non-zero types they also go to the host activity's playPayMoneyAnimation.
 * Tapping a sender opens a LiveUserWindow whose choice returns through onUserMathod, and text
 * typed in the host is sent to the server through setSoftInputMessage.
 */
package com.telvetra.app.qfund.ui.online;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.litesuits.android.log.Log;
import com.telvetra.app.im.qchat.EMHelper;
import com.telvetra.app.im.ui.ChatActivity;
import com.telvetra.app.im.widget.LiveUserWindow;
import com.telvetra.app.modle.get.LiveBeans;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.application.ActivitiesStack;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragment;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.LiveMessageAdapter;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**互动聊天Fragments**/
@SuppressWarnings("deprecation")
public class LiveFragment extends BaseFragment implements EMEventListener,AdapterView.OnItemClickListener, LiveUserWindow.OnUserClickListener{
	private ListView mListview;
	private LiveMessageAdapter mAdapter = null;
	private List<LiveBeans> messageLists = new ArrayList<LiveBeans>();
	private LiveBeans touchUser = null;
	/**
	 * Room id sent with the history and post requests; set by the constructor and restored from
	 * the arguments in onCreate.
	 */
	protected String roomId = "";
	protected LiveUserWindow userWindow = null;
	
	public LiveFragment() {
	}

	/**
	 * Puts the room id in the arguments bundle so onCreate can read it again after re-creation
	 * through the no-argument constructor.
	 */
	public LiveFragment(String rid) {
		roomId = rid;
		Bundle args = new Bundle();
		args.putString("rid", rid);
		setArguments(args);
	}
	
    @Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		roomId = getArguments().getString("rid");
	}
    
    @Override
	public void onResume() {
    	super.onResume();
    	// Registration here is undone in onPause, so pushed command messages reach this fragment
    	// only while it is resumed. The only event subscribed to is EventNewCMDMessage.
    	EMHelper sdkHelper = EMHelper.getInstance();
        sdkHelper.pushActivity(getActivity());
		EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewCMDMessage});
	}
	
	@SuppressLint("InflateParams") @Override
    public View onCreateView(LayoutInflater inflater,
    		@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_room_live, null);
		mListview = (ListView)parentView.findViewById(R.id.live_myListView);
		mListview.setOnItemClickListener(this);
		// Only page 1 of the history is requested, once each time the view is created.
		getMiserSpoke(mSpUtil.getToken(),roomId,1);
		System.out.println(roomId);
		return parentView;
    }
	//用来接收历史记录里面的消息，page就是第几页
	/**操作方式
	 * token:string
	 * room_id:string	房间编号
	 * page:int	页码**/
	private void getMiserSpoke(final String token, final String room_id, final int page) {
		// Without a network the request is skipped and a short toast is shown instead.
		if(NetWorkUtils.isNetworkAvailable(getActivity())){
			HashMap<String, Object> getMap = new HashMap<String, Object>();
			getMap.put("token", token);
			getMap.put("room_id", room_id);
			getMap.put("page", page);
            String requestApi = ParamsUtils.buildParams("app2/zhibo/list_history_msg/", getMap);
            AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {
				
				@Override
				public void onCompleted(String request, String result) {
					List<LiveBeans> listSpoke = ResponseUtils.getListSpoke(mActivity, result);
					loadList(listSpoke);
				}
			});
		}else{
			ShowToast.showShort(getActivity(), R.string.net_break);
		}
	}
	
	/** list数据加载 */
	protected void loadList(List<LiveBeans> listSpoke) {
		// History is appended to the list rather than replacing it. The first call builds the
		// adapter, and both branches scroll to the last entry.
		messageLists.addAll(listSpoke);
		if (mAdapter == null) {
			mAdapter = new LiveMessageAdapter(getActivity(), messageLists);
			mListview.setAdapter(mAdapter);
			mListview.setSelection(mAdapter.getCount() - 1);
		} else {
			Log.i("tag count", mAdapter.getCount());
			mAdapter.notifyDataSetChanged();
			mListview.setSelection(mAdapter.getCount() - 1);
		}
			
		
	}
	
	@Override
	public void onEvent(EMNotifierEvent event) {
		EMMessage message = null;
        // Data that is not an EMMessage leaves message null. The only handled event is the
        // subscribed CMD message, whose body is cast to CmdMessageBody to read its action.
        if (event.getData() instanceof EMMessage) {
            message = (EMMessage) event.getData();
        }
        switch (event.getEvent()) {
        case EventNewCMDMessage: {
            CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
            //获取消息body
            String action = cmdMsgBody.action;//获取自定义action
            //获取扩展属性
            setCmdMessage(action, message);
            break;
        }
        default:
            break;
    }
	}
	
	/**设置指令**/
	private void setCmdMessage(String action,EMMessage msgContent){
		// A null or empty action drops the message. Type 4 fills only the sender fields, with
		// content fixed to "1", and asks the host for the animation with empty name and content.
		// Any other type copies sender, recipient and msg, is always listed, and triggers the
		// animation with the sender name and content only when non-zero; type 0 is the type
		// postUserComment sends. An EaseMobException from reading attributes is printed and
		// nothing is shown.
		if(action==null||TextUtils.isEmpty(action)) return ;
		try {
			final LiveBeans broadBean = new LiveBeans();
			broadBean.msgType = Integer.parseInt(msgContent.getStringAttribute("msgType"));
			if(broadBean.msgType==4){
				broadBean.from_user_id = msgContent.getStringAttribute("from_im_user_id");
				broadBean.from_user_name = msgContent.getStringAttribute("from_user_nickname");
				broadBean.from_user_head_pic = msgContent.getStringAttribute("from_user_fileurl");
				broadBean.to_user_id = "";
				broadBean.to_user_name = "";
				broadBean.content = "1";
				//通知List刷新
				showLiveListView(broadBean);
				// The host is used as LiveActivity when it is one, and is otherwise cast to
				// LiveAnchorActivity.
				if(getActivity() instanceof LiveActivity){
					LiveActivity parentActivity = (LiveActivity) getActivity();
					if(parentActivity!=null){
						
						parentActivity.playPayMoneyAnimation("", "", 4);
					}
				}else{
					LiveAnchorActivity parentActivity = (LiveAnchorActivity) getActivity();
					parentActivity.playPayMoneyAnimation("", "", 4);
				}
			}else{
				broadBean.from_user_id = msgContent.getStringAttribute("from_im_user_id");
				broadBean.from_user_name = msgContent.getStringAttribute("from_user_nickname");
				broadBean.to_user_id = msgContent.getStringAttribute("to_user_im_id");
				broadBean.to_user_name = msgContent.getStringAttribute("to_user_nickname");
				broadBean.from_user_head_pic = msgContent.getStringAttribute("from_user_fileurl");
				broadBean.content = msgContent.getStringAttribute("msg");
				//通知List刷新
				showLiveListView(broadBean);
				if(broadBean.msgType!=0){
					if(getActivity() instanceof LiveActivity){
						LiveActivity parentActivity = (LiveActivity) getActivity();
						if(parentActivity!=null){
							parentActivity.playPayMoneyAnimation(broadBean.from_user_name, broadBean.content, broadBean.msgType);
						}
					}else{
						LiveAnchorActivity parentActivity = (LiveAnchorActivity) getActivity();
						parentActivity.playPayMoneyAnimation(broadBean.from_user_name, broadBean.content, broadBean.msgType);
					}
				}
			}
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}
	
	/**显示聊天窗口**/
	private void showLiveListView(final LiveBeans broadBean){
		// The append and adapter update run through runOnUiThread because the list view and its
		// adapter data are changed on the main thread. Creating the adapter here does not scroll;
		// later appends scroll to the end.
		getActivity().runOnUiThread(new Runnable() {
	         public void run() {
	        	 messageLists.add(broadBean);
	     		if (mAdapter == null) {
	     			mAdapter = new LiveMessageAdapter(getActivity(), messageLists);
	     			mListview.setAdapter(mAdapter);
	     		} else {
	     			Log.i("tag count", mAdapter.getCount());
	     			mAdapter.notifyDataSetChanged();
	     			mListview.setSelection(mAdapter.getCount() - 1);
	     		}
	         }
	     });
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// User type 0 gets the login prompt.
		if(mSpUtil.getUserType()==0){
			gotoLogin();
		}else{
			// Positions map directly to messageLists indexes. A message whose from_user_id is
			// empty, or equals the current chat user's name, does nothing; otherwise the popup,
			// created once and then reused, opens for the sender's id.
			touchUser = messageLists.get(position);
			if(!TextUtils.isEmpty(touchUser.from_user_id)){
    			if(touchUser.from_user_id.equals(EMHelper.getInstance().getCurrentUsernName())) return ;
    			if(userWindow==null) userWindow = new LiveUserWindow(getActivity(), this);
    			userWindow.showAsDropDown(getView(), touchUser.from_user_id);
    		}
		}
	}
	
	/**提示登陆**/
	private void gotoLogin(){
		new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
		.setTitleText("您还未登录,请先去登录")
		.setCancelText("取消").setConfirmText("登录")
		.showCancelButton(true)
		.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog mDialog) {
				mDialog.dismissWithAnimation();
			}
		})
		.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog mDialog) {
				// Confirming starts login and calls popAll(true) on ActivitiesStack before
				// dismissing; cancelling only dismisses.
				AppUtils.goToLogin(getActivity());
				ActivitiesStack.getInstance().popAll(true);
				mDialog.dismissWithAnimation();
			}
		})
		.show();
	}
	
	@Override
	public void onPause() {
    	// Mirrors onResume: the listener is removed and the activity popped from EMHelper before
    	// the superclass pause.
    	EMChatManager.getInstance().unregisterEventListener(this);
    	EMHelper sdkHelper = EMHelper.getInstance();
        sdkHelper.popActivity(getActivity());
		super.onPause();
	}
	
	/**键盘消息设置**/
	public void setSoftInputMessage(String to_reply_id,String to_user_nickname,String inputMsg){
		// Entry point for the host's input box; the three arguments pass unchanged to
		// postUserComment.
		postUserComment(to_reply_id,to_user_nickname, inputMsg);
	}

	/**用来发表用户消息的后台api,需要的变量的:
	 * token:string
	 * msgType:int 	0发表发言
	 * to_user_im_id:string 	要回复的目标用户im_user_id
	 * to_user_nickname: string 要回复的目标用户nickname
	 * content: string 用户评论内容
	 * room_id: string  房间编号**/
	private void postUserComment(String to_user_id, String to_user_nickname,String content) {
		// Sends the comment as msgType 0 with the reply target, content and room as request
		// parameters. The response is ignored and messageLists is not touched here, so the list
		// grows only through history loads and pushed commands.
		if(NetWorkUtils.isNetworkAvailable(getActivity())){
			HashMap<String, Object> getMap = new HashMap<String, Object>();
	        getMap.put("token", mSpUtil.getToken());
		    getMap.put("msgType", 0);
		    getMap.put("to_user_im_id", to_user_id);
		    getMap.put("to_user_nickname", to_user_nickname);
		    getMap.put("content", content);
		    getMap.put("room_id", roomId);
		    String requestApi = ParamsUtils.buildParams("app2/zhibo/send_zhibojian_msg/", getMap);
		    AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {
				
				@Override
				public void onCompleted(String request, String result) {
					
				}
			});
		}else{
			ShowToast.showShort(getActivity(), R.string.net_break);
		}
	}

	@Override
	public void onUserMathod(int position) {
		// Acts on the sender by popup choice: 1 opens the host's input with the reply target set
		// and '@' plus the sender's name, without switching fragments; 2 and 3 both open
		// ChatActivity for from_user_id; 4 passes it to addContact; other values are ignored.
		if(touchUser!=null)
			switch (position) {
			case 1:
				if(getActivity() instanceof LiveActivity){
					LiveActivity parentActivity = (LiveActivity) getActivity();
					if(parentActivity!=null){
						parentActivity.openSoftInput(touchUser.from_user_id, touchUser.from_user_name, "@"+touchUser.from_user_name);
					}
				}else{
					LiveAnchorActivity parentActivity = (LiveAnchorActivity) getActivity();
					parentActivity.openSoftInput(touchUser.from_user_id, touchUser.from_user_name, "@"+touchUser.from_user_name);
				}
				break;
			case 2:
				Intent intent01 = new Intent(getActivity(), ChatActivity.class);
				intent01.putExtra("userId", touchUser.from_user_id);
			    startActivity(intent01);
				break;
			case 3:
				Intent intent02 = new Intent(getActivity(), ChatActivity.class);
				intent02.putExtra("userId", touchUser.from_user_id);
			    startActivity(intent02);
				break;
			case 4:
				addContact(touchUser.from_user_id);
				break;
			default:
				break;
			}
	}
	
}
