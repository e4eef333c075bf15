package com.telvetra.app.im.qchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.exceptions.EaseMobException;
import com.telvetra.app.im.db.DbOpenHelper;
import com.telvetra.app.im.db.InviteMessgeDao;
import com.telvetra.app.im.db.UserDao;
import com.telvetra.app.im.domain.InviteMessage;
import com.telvetra.app.im.domain.RobotUser;
import com.telvetra.app.im.receiver.CallReceiver;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.project.utils.NotificationHandler;
import com.telvetra.app.qfund.db.CmdLoaclMessage;
import com.telvetra.app.qfund.db.CupboardSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

/**
 * The app's side of the IM service: the current user, contacts and friend requests, the command
 * messages kept as CmdLoaclMessage rows, new-message notifications and the screens in front.
 */
public class EMHelper {

	/** Command actions kept as CmdLoaclMessage rows; others (live rooms) are read by their screens. */
	private static final List<String> STORED_CMD_ACTIONS = Arrays.asList("circle_zengsong", "circle_comment",
			"circle_clicklike", "system");

	private static EMHelper instance;

	private Context appContext;
	private EmModel model;
	private UserProfileManager userProfileManager;
	private Notifier notifier;
	private String username;
	private Map<String, EaseUser> contactList;
	private final Map<String, RobotUser> robotList = new ConcurrentHashMap<String, RobotUser>();
	private final List<Activity> activityList = new ArrayList<Activity>();
	private boolean isGroupAndContactListenerRegisted;
	private final EMEventListener imListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			onImEvent(event);
		}
	};

	public static synchronized EMHelper getInstance() {
		if (instance == null) {
			instance = new EMHelper();
		}
		return instance;
	}

	/** Once, from EMApplication. */
	public void init(Context context) {
		appContext = context.getApplicationContext();
		PreferenceManager.init(appContext);
		model = new EmModel();
		userProfileManager = new UserProfileManager();
		notifier = new Notifier();
		EMChatManager.getInstance().registerEventListener(imListener, new EMNotifierEvent.Event[] {
				EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventNewCMDMessage });
		EMChatManager.getInstance().init(appContext);
		appContext.registerReceiver(new CallReceiver(),
				new IntentFilter(EMChatManager.getInstance().getIncomingCallBroadcastAction()));
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().isLoggedIn();
	}

	public void setCurrentUserName(String username) {
		this.username = username;
	}

	/** The name set at login, else the IM user logged in (one kept from the last run). */
	public String getCurrentUsernName() {
		return username != null ? username : EMChatManager.getInstance().getCurrentUser();
	}

	public EmModel getModel() {
		return model;
	}

	public UserProfileManager getUserProfileManager() {
		return userProfileManager;
	}

	public Notifier getNotifier() {
		return notifier;
	}

	/** The robots among the chat partners; the IM service replacement has none. */
	public Map<String, RobotUser> getRobotList() {
		return robotList;
	}

	/** The current user's contacts as stored here; empty when nobody is logged in. */
	public synchronized Map<String, EaseUser> getContactList() {
		if (!isLoggedIn()) {
			return new ConcurrentHashMap<String, EaseUser>();
		}
		if (contactList == null) {
			contactList = new UserDao(appContext).getContactList();
		}
		return contactList;
	}

	/** Fetches the contacts from the service and stores them. */
	public void asyncFetchContactsFromServer(final EMValueCallBack<List<String>> callback) {
		new Thread(new Runnable() {
			public void run() {
				try {
					List<String> usernames = EMContactManager.getInstance().getContactUserNames();
					Map<String, EaseUser> users = new ConcurrentHashMap<String, EaseUser>();
					for (String name : usernames) {
						users.put(name, new EaseUser(name));
					}
					new UserDao(appContext).saveContactList(new ArrayList<EaseUser>(users.values()));
					synchronized (EMHelper.this) {
						contactList = users;
					}
					fetchContactInfos(usernames);
					if (callback != null) {
						callback.onSuccess(usernames);
					}
				} catch (EaseMobException e) {
					if (callback != null) {
						callback.onError(e.getErrorCode(), e.getMessage());
					}
				}
			}
		}).start();
	}

	/** Hands the service's contact events to this helper; the service replacement has no groups. */
	public synchronized void registerGroupAndContactListener() {
		if (!isGroupAndContactListenerRegisted) {
			EMContactManager.getInstance().setContactListener(new ContactListener());
			isGroupAndContactListenerRegisted = true;
		}
	}

	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
		EMChatManager.getInstance().logout(unbindDeviceToken, new EMCallBack() {
			@Override
			public void onSuccess() {
				synchronized (EMHelper.this) {
					contactList = null;
					setCurrentUserName(null);
					DbOpenHelper.closeDB();
				}
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onError(int code, String message) {
				if (callback != null) {
					callback.onError(code, message);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** A screen that shows new messages itself comes to the front. */
	public void pushActivity(Activity activity) {
		synchronized (activityList) {
			if (!activityList.contains(activity)) {
				activityList.add(0, activity);
			}
		}
	}

	public void popActivity(Activity activity) {
		synchronized (activityList) {
			activityList.remove(activity);
		}
	}

	private void onImEvent(EMNotifierEvent event) {
		EMMessage message = (EMMessage) event.getData();
		switch (event.getEvent()) {
		case EventNewMessage:
			boolean shownOnScreen;
			synchronized (activityList) {
				shownOnScreen = !activityList.isEmpty();
			}
			if (!shownOnScreen) {
				notifier.onNewMsg(message);
			}
			break;
		case EventNewCMDMessage:
			saveCmdMessage(message);
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps a circle notification or system message as a CmdLoaclMessage row, its fields taken from
	 * the message's attributes of the same names, and tells TabCircle, TabMine and the message
	 * screens by the "new_cmd_msg" broadcast, with the action and the sender's "nickname".
	 */
	private void saveCmdMessage(EMMessage message) {
		String action = ((CmdMessageBody) message.getBody()).action;
		if (!STORED_CMD_ACTIONS.contains(action)) {
			return;
		}
		CmdLoaclMessage row = new CmdLoaclMessage();
		row.action = action;
		row.msgId = message.getStringAttribute("msgId", "");
		row.content = message.getStringAttribute("content", "");
		row.time = message.getStringAttribute("time", "");
		row.avartar = message.getStringAttribute("avartar", "");
		row.titile = message.getStringAttribute("titile", "");
		row.ext = message.getStringAttribute("ext", "");
		row.picture = message.getStringAttribute("picture", "");
		CupboardSQLiteOpenHelper dbHelper = new CupboardSQLiteOpenHelper(appContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		cupboard().withDatabase(db).put(row);
		dbHelper.close();

		Intent intent = new Intent("new_cmd_msg");
		intent.putExtra("action", action);
		intent.putExtra("nickname", message.getStringAttribute("nickname", ""));
		appContext.sendBroadcast(intent);
	}

	/** The nickname of a contact, else the IM id itself. */
	public String getUserNick(String username) {
		EaseUser user = getContactList().get(username);
		return user == null || TextUtils.isEmpty(user.getNick()) ? username : user.getNick();
	}

	/**
	 * Gives the contacts their nickname and avatar from app2/zhibo/get_friendinfo (as
	 * BlackListActivity names IM ids), stores them and tells the lists.
	 */
	private void fetchContactInfos(final List<String> usernames) {
		if (usernames.isEmpty()) {
			return;
		}
		// asked from the main thread, so that the answer does not hold up the caller (the IM poll)
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				AsyncHttpUtils.get(ParamsUtils.getHxResponseApi("app2/zhibo/get_friendinfo/", usernames),
						new AsyncHttpUtils.LoadCompletedListener() {
							@Override
							public void onCompleted(String request, String result) {
								try {
									JSONArray infos = new JSONObject(result).getJSONArray("data");
									Map<String, EaseUser> contacts = getContactList();
									UserDao dao = new UserDao(appContext);
									for (int i = 0; i < infos.length(); i++) {
										JSONObject info = infos.getJSONObject(i);
										EaseUser user = contacts.get(info.getString("im_user_id"));
										if (user != null) {
											user.setNick(info.getString("nickname"));
											user.setAvatar(info.getString("fileurl"));
											dao.saveContact(user);
										}
									}
									broadcastContactChanged();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		});
	}

	private void broadcastContactChanged() {
		LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(Constant.ACTION_CONTACT_CHANAGED));
	}

	private void saveInviteMessage(String from, String reason, InviteMessage.InviteMesageStatus status) {
		InviteMessgeDao dao = new InviteMessgeDao(appContext);
		dao.deleteMessage(from);
		InviteMessage message = new InviteMessage();
		message.setFrom(from);
		message.setReason(reason);
		message.setTime(System.currentTimeMillis());
		message.setStatus(status);
		dao.saveMessage(message);
		dao.saveUnreadMessageCount(dao.getUnreadMessagesCount() + 1);
	}

	private class ContactListener implements EMContactListener {

		@Override
		public void onContactAdded(List<String> usernames) {
			Map<String, EaseUser> contacts = getContactList();
			UserDao dao = new UserDao(appContext);
			for (String name : usernames) {
				EaseUser user = new EaseUser(name);
				dao.saveContact(user);
				contacts.put(name, user);
			}
			fetchContactInfos(usernames);
			broadcastContactChanged();
		}

		@Override
		public void onContactDeleted(List<String> usernames) {
			Map<String, EaseUser> contacts = getContactList();
			UserDao userDao = new UserDao(appContext);
			InviteMessgeDao inviteDao = new InviteMessgeDao(appContext);
			for (String name : usernames) {
				contacts.remove(name);
				userDao.deleteContact(name);
				inviteDao.deleteMessage(name);
			}
			broadcastContactChanged();
		}

		@Override
		public void onContactInvited(String username, String reason) {
			saveInviteMessage(username, reason, InviteMessage.InviteMesageStatus.BEINVITEED);
			broadcastContactChanged();
		}

		@Override
		public void onContactAgreed(String username) {
			saveInviteMessage(username, "", InviteMessage.InviteMesageStatus.BEAGREED);
			appContext.sendBroadcast(new Intent(Constant.ACTION_CONTACT_AGREED));
			broadcastContactChanged();
		}

		@Override
		public void onContactRefused(String username) {
		}
	}

	/** Tells of a new message in the notification bar, unless the user switched that off. */
	public class Notifier {

		public void onNewMsg(EMMessage message) {
			if (!model.getSettingMsgNotification()) {
				return;
			}
			String text = message.getBody() instanceof TextMessageBody
					? ((TextMessageBody) message.getBody()).getMessage() : "";
			NotificationHandler.getInstance(appContext).createSimpleMsgNotify(appContext, message.getFrom(), text);
		}
	}

	/** The current user's nickname and avatar, kept here and at the IM service. */
	public class UserProfileManager {

		/** Takes the nickname the service holds for the current user, when it holds one. */
		public void asyncGetCurrentUserInfo() {
			new Thread(new Runnable() {
				public void run() {
					try {
						String nick = EMChatManager.getInstance().getCurrentUserNick();
						if (!TextUtils.isEmpty(nick)) {
							PreferenceManager.getInstance().setCurrentUserNick(nick);
						}
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

		public void setCurrentUserNick(final String nick) {
			PreferenceManager.getInstance().setCurrentUserNick(nick);
			new Thread(new Runnable() {
				public void run() {
					EMChatManager.getInstance().updateCurrentUserNick(nick);
				}
			}).start();
		}

		public void setCurrentUserAvatar(String avatar) {
			PreferenceManager.getInstance().setCurrentUserAvatar(avatar);
		}
	}
}
