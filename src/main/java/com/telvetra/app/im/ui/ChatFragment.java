/*
 * Runs a one-to-one or group chat screen on top of the EaseUI base fragment, and adds paid
 * "present" sending, a long-press context menu, and file and video sending. Choosing a present
 * item opens a ChatPresentInput popup and records the type in presentType. The popup's send
 * callback then runs a chain: fetch the balance, compare it with the cost, ask the server to
 * deduct, and only then post the present message into the chat. presentType is shared state: menu
 * clicks write it, and the asynchronous callbacks read it later. mSpUtil must exist before any
 * request, because every request sends its token.
 */
package com.telvetra.app.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.R;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.easemob.util.PathUtil;
import com.telvetra.app.im.domain.RobotUser;
import com.telvetra.app.im.qchat.ContextMenuActivity;
import com.telvetra.app.im.qchat.EMHelper;
import com.telvetra.app.im.widget.ChatPresentInput;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.ui.login.UserHomePagerActivity;
import com.telvetra.app.qfund.ui.supermarket.BuyCaiBiActivity;
import com.telvetra.app.sharepreference.SharePreferenceUtil;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面Fragment
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener,
		ChatPresentInput.OnClickSendListener {

	/**
	 * Set in setUpView when the chat partner appears in EMHelper's robot list, and read by
	 * onSetMessageAttributes for every outgoing message.
	 */
	private boolean isRobot;

	public static final int MESSAGE_TYPE_SENT_VOICE_CALL = 1;
	public static final int MESSAGE_TYPE_RECV_VOICE_CALL = 2;
	public static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 3;
	public static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 4;

	/**
	 * Result codes from ContextMenuActivity are handled even when they are not RESULT_OK, since 1
	 * and 2 are custom codes rather than the standard OK value.
	 */
	private static final int REQUEST_CODE_CONTEXT_MENU = 14;
	private static final int REQUEST_CODE_SELECT_VIDEO = 11;
	private static final int REQUEST_CODE_SELECT_FILE = 12;
	private static final int ITEM_VIDEO = 11;
	private static final int ITEM_FILE = 12;
	private static final int ITEM_VOICE_CALL = 13;
	private static final int ITEM_VIDEO_CALL = 14;
	/**
	 * These ids equal the literals 15, 16 and 17 that registerExtendMenuItem registers and
	 * onExtendMenuItemClick switches on.
	 */
	private static final int ITEM_PRESENT_ONE = 15;
	private static final int ITEM_PRESENT_TWO = 16;
	private static final int ITEM_PRESENT_THREE = 17;

	private ChatPresentInput presentInput = null;
	public SharePreferenceUtil mSpUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Created before the base view setup, so the token is available to loadingAccount and
		// sendingMyMoney later.
		mSpUtil = new SharePreferenceUtil(getActivity(), "userLogin");

		return super.onCreateView(inflater, container, savedInstanceState);

	}

	@Override
	protected void setUpView() {

		// The robot flag is decided before super.setUpView, so it is already set when the base
		// setup runs and when messages start being sent.
		setChatFragmentListener(this);
		if (chatType == 1) {
			Map<String, RobotUser> robotMap = EMHelper.getInstance()
					.getRobotList();
			if (robotMap != null && robotMap.containsKey(toChatUsername)) {
				isRobot = true;
			}
		}
		// The title is written after the base setup, so the nickname EMHelper returns for
		// toChatUsername is the text left in the title view.
		super.setUpView();
		((TextView) getView().findViewById(R.id.ease_chat_title)).setText(EMHelper.getInstance().getUserNick(toChatUsername));
	}

	@Override
	protected void registerExtendMenuItem() {
		super.registerExtendMenuItem();

		// Adds three present entries to the extend menu with ids 15, 16 and 17, all routed to the
		// shared click listener and then on to onExtendMenuItemClick.
		inputMenu.registerExtendMenuItem(R.string.attach_present_txt01,
				com.telvetra.app.qfund.R.drawable.ease_chat_present_01, 15, extendMenuItemClickListener);
		inputMenu.registerExtendMenuItem(R.string.attach_present_txt02,
				com.telvetra.app.qfund.R.drawable.ease_chat_present_02, 16, extendMenuItemClickListener);
		inputMenu.registerExtendMenuItem(R.string.attach_present_txt03,
				com.telvetra.app.qfund.R.drawable.ease_chat_present_03, 17, extendMenuItemClickListener);
	}

	@Override
	public void onSetMessageAttributes(EMMessage message) {
		if (isRobot) {
			// Only robot chats get the attribute; ordinary messages carry no em_robot_message key
			// at all.
			message.setAttribute("em_robot_message", isRobot);
		}
	}

	@Override
	public void onEnterToChatDetails() {
		if (chatType == 1) {
			// 打开好友资料页面

			Intent intent = new Intent(getActivity(), UserHomePagerActivity.class);
			intent.putExtra("user_hx_id", toChatUsername);
			startActivity(intent);

		}
	}

	@Override
	public void onAvatarClick(String username) {
		Intent intent = new Intent(getActivity(), UserHomePagerActivity.class);
		intent.putExtra("user_hx_id", username);
		startActivity(intent);

	}

	@Override
	public boolean onMessageBubbleClick(EMMessage message) {
		// 消息框点击事件，这里不做覆盖，如需覆盖，return true
		return false;
	}

	@Override
	public void onMessageBubbleLongClick(EMMessage message) {
		// 消息框长按
		startActivityForResult(
				(new Intent(getActivity(), ContextMenuActivity.class))
						.putExtra("message", message),
				REQUEST_CODE_CONTEXT_MENU);
	}

	@Override
	public boolean onExtendMenuItemClick(int itemId, View view) {
		// The three present cases share one popup, created lazily and then reused. Each case hides
		// the input menu while the popup shows and records which present type the later send
		// refers to.
		switch (itemId) {
		case ITEM_FILE: // 按钮选择要发送的文件
			selectFileFromLocal();
			break;

		case 15: // 金种子
			if (presentInput == null) {
				presentInput = new ChatPresentInput(getActivity(), this);
			}
			inputMenu.setVisibility(View.GONE);
			presentInput.showPopupWindow(inputMenu);
			presentType = 1;
			break;

		case 16: // 金元宝

			if (presentInput == null) {
				presentInput = new ChatPresentInput(getActivity(), this);
			}
			inputMenu.setVisibility(View.GONE);
			presentInput.showPopupWindow(inputMenu);
			presentType = 2;

			break;

		case 17: // 摇钱树
			if (presentInput == null) {
				presentInput = new ChatPresentInput(getActivity(), this);
			}

			inputMenu.setVisibility(View.GONE);
			presentInput.showPopupWindow(inputMenu);
			presentType = 3;

			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 礼物选择窗口dismiss listener
	 * */
	@Override
	public void onDismiss() {
		// Restores the input menu that onExtendMenuItemClick hid while the present popup was open.
		inputMenu.setVisibility(View.VISIBLE);
	}

	/**
	 * 发送礼物回调
	 * 
	 * @param count
	 *            发送的礼物个数
	 * */
	@Override
	public void onClickSendPresent(long count) {
		// Starts the chain: balance check, then deduction, then the chat message.
		loadingAccount(count);
	}

	/**
	 * 加载我的账户
	 * */
	private void loadingAccount(final long count) {
		// With no network, only a toast is shown and nothing is sent.
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("token", mSpUtil.getToken());

			String requestApi = ParamsUtils.buildParams(
					"app2/caifu/get_user_caifu_total/", map);

			AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {

				@Override
				public void onCompleted(String request, String result) {
					try {
						JSONObject resultAllata = new JSONObject(result);
						int errcode = resultAllata.getInt("errcode");
						// A non-zero errcode ends the flow silently, with no prompt and no
						// message.
						if (errcode == 0) {
							/* 解析我的账户信息 */
							long userAccount = Long.parseLong((resultAllata
									.getString("data")));
							// The balance arrives as a string under data and is parsed to a long
							// before being compared with the cost.
							showUserAccountview(count, userAccount);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			ShowToast.showShort(getActivity(), com.telvetra.app.qfund.R.string.net_break);
		}
	}

	/**
	 * 加载完成账户后，判断账户金额是否 < 赠送金额,送礼选择的类型
	 * 
	 * @param count
	 *            赠送金额
	 * */
	protected void showUserAccountview(long count, long userAccount) {
		/** 送礼选择的类型 */
		switch (presentType) {
		case 1:

			// Type 1 costs 100 per unit, type 2 1000 and type 3 10000 per unit; for example, 3 units of
			// type 2 need 3000, so a balance of 2999 opens the recharge prompt. Any other type
			// skips the check.
			if (userAccount < 100 * count) {// 金种子
				// Shows the balance in the prompt, and returns so that no deduction request is
				// made.
				notEnough(userAccount + "");
				return;
			}

			break;
		case 2:
			if (userAccount < count * 1000) {
				notEnough(userAccount + "");
				return;
			}
			break;
		case 3:
			if (userAccount < count * 10000) {
				notEnough(userAccount + "");
				return;
			}
			break;

		default:
			break;
		}
		// 金额足够,从服务器扣款后发送环信
		sendingMyMoney(count);
	}

	/**
	 * 从服务器扣款，然后发送到环信显示即可
	 * 
	 * @param count
	 *            金额数量
	 * */
	private void sendingMyMoney(final long count) {
		// Sends the present type as caifuleixing_id and the unit count as total. For example,
		// three units of type 2 send caifuleixing_id 2 and total 3, and a successful reply posts a
		// message with type "2" and count "3".
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("token", mSpUtil.getToken());
			map.put("to_im_user_id", toChatUsername);
			map.put("caifuleixing_id", presentType);
			map.put("total", count);
			String requestApi = ParamsUtils.buildParams(
					"app2/caifu/message_give_caifu/", map);
			AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {

				@Override
				public void onCompleted(String request, String result) {

					try {
						int errcode = new JSONObject(result)
								.getInt("errcode");

						// The chat message is sent only after the server confirms the deduction;
						// any other errcode leaves the chat unchanged.
						if (errcode == 0) {// 后台扣款成功--->发送消息到环信
							sendMessageToEase(count + "");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		} else {
			ShowToast.showShort(getActivity(), com.telvetra.app.qfund.R.string.net_break);
		}

	}

	/** 送礼类型 */
	private int presentType = 1; // 1 金种子 ,2 金元宝, 3 摇钱树

	/**
	 * 发送到环信显示消息
	 * 
	 * @param count
	 *            金额个数
	 * */
	private void sendMessageToEase(String count) {
		// 礼物类型 1=金种子，2=金元宝，3=摇钱树
		switch (presentType) {
		// Maps the numeric type to the display name and the string id passed to
		// sendPresentMessage; a type outside 1 to 3 sends nothing.
		case 1:
			sendPresentMessage("金种子", "1", count);
			break;

		case 2:
			sendPresentMessage("金元宝", "2", count);
			break;

		case 3:
			sendPresentMessage("摇钱树", "3", count);
			break;

		default:
			break;
		}
	}

	/**
	 * 财富币余额不足的提示
	 * */
	private void notEnough(String userAccount) {
		// Cancel only closes the dialog; confirm opens the recharge screen and then closes it.
		new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
				.setTitleText("财富币余额不足,请充值")
				.setContentText("账户余额:" + userAccount).setCancelText("取消")
				.setConfirmText("充值").showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog mDialog) {
						mDialog.dismissWithAnimation();
					}
				}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog mDialog) {
						// 跳转到充值界面
						Intent intent = new Intent(getActivity(), BuyCaiBiActivity.class);
						startActivity(intent);
						mDialog.dismissWithAnimation();
					}
				}).show();
	}

	/**
	 * select file
	 */
	protected void selectFileFromLocal() {
		Intent intent = null;
		// Below API 19 any openable file type can be picked; from 19 on, the picker is limited to
		// external images. Either way the result returns under REQUEST_CODE_SELECT_FILE.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);

		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
			switch (resultCode) {
			case 1: // 复制消息
				// Code 1 copies the body text of contextMenuMessage, and code 2 removes that
				// message from the conversation and refreshes the list.
				clipboard.setText(((TextMessageBody) contextMenuMessage
						.getBody()).getMessage());
				break;
			case 2: // 删除消息
				conversation.removeMessage(contextMenuMessage.getMsgId());
				messageList.refresh();
				break;

			default:
				break;
			}
		}
		// Video and file results are used only on RESULT_OK, and only when data is present.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SELECT_VIDEO: // 发送选中的视频
				if (data != null) {
					int duration = data.getIntExtra("dur", 0);
					String videoPath = data.getStringExtra("path");
					// Writes a JPEG thumbnail at quality 100 to a timestamp-named file in the
					// image directory, then sends the video with that thumbnail path. Any
					// exception is logged and no message is sent.
					File file = new File(PathUtil.getInstance().getImagePath(),
							"thvideo" + System.currentTimeMillis());
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(file);
						Bitmap ThumbBitmap = ThumbnailUtils
								.createVideoThumbnail(videoPath, 3);
						ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.close();
						sendVideoMessage(videoPath, file.getAbsolutePath(),
								duration);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;
			case REQUEST_CODE_SELECT_FILE: // 发送选中的文件
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						// A result with no URI is ignored.
						sendFileByUri(uri);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	public void onClickBack() {
		// Closes the present popup if it is open, and does nothing if it was never created.
		if (presentInput != null) {
			if (presentInput.isShowing()) {
				presentInput.dismiss();
			}
		}
	}

	@Override
	public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
		return null;
	}
}
