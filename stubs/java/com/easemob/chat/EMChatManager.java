// Replacement of the IM SDK (not served by any registry): login to the IM service replacement, the
// conversations of the current user, sending, and the messages and contact events fetched while logged in.
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.PathUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Logs in against an HTTP service and then fetches queued messages and contact events on a daemon
 * thread every 300 ms, instead of keeping the open server connection that the SDK uses. A lost
 * session is renewed by logging in again with the stored password. Conversations live only in
 * memory and are cleared when a different user logs in, whereas the SDK stores them on the device
 * between runs.
 */
public class EMChatManager {

	private static final String TAG = "EMChatManager";
	private static final long POLL_INTERVAL_MS = 300;
	private static final EMChatManager instance = new EMChatManager();

	private SharedPreferences prefs;
	private String packageName;
	private volatile String currentUser;
	private volatile String password;
	private volatile String token;
	private volatile Thread poller;
	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
	private final List<Registration> listeners = new CopyOnWriteArrayList<Registration>();

	private static class Registration {
		final EMEventListener listener;
		final List<EMNotifierEvent.Event> events;

		Registration(EMEventListener listener, List<EMNotifierEvent.Event> events) {
			this.listener = listener;
			this.events = events;
		}
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Once, at the app's start: a user still logged in from the last run goes on fetching. */
	public synchronized void init(Context context) {
		prefs = context.getSharedPreferences("im_sdk", Context.MODE_PRIVATE);
		packageName = context.getPackageName();
		PathUtil.getInstance().initDirs(context);
		String user = prefs.getString("user", null);
		if (user != null) {
			currentUser = user;
			password = prefs.getString("password", "");
			startPolling();
		}
	}

	public void login(final String username, final String pwd, final EMCallBack callback) {
		new Thread(new Runnable() {
			public void run() {
				try {
					String newToken = ImConnection.call("login", ImConnection.body("user", username, "password", pwd))
							.getString("token");
					stopPolling();
					synchronized (EMChatManager.this) {
						if (!username.equals(currentUser)) {
							clearUserState();
						}
						currentUser = username;
						password = pwd;
						token = newToken;
						if (prefs != null) {
							prefs.edit().putString("user", username).putString("password", pwd).apply();
						}
					}
					EMContactManager.getInstance().getContactUserNames();
					startPolling();
					callback.onSuccess();
				} catch (EaseMobException e) {
					callback.onError(e.getErrorCode(), e.getMessage());
				} catch (JSONException e) {
					callback.onError(-1, e.toString());
				}
			}
		}).start();
	}

	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
		new Thread(new Runnable() {
			public void run() {
				stopPolling();
				String oldToken = token;
				synchronized (EMChatManager.this) {
					currentUser = null;
					password = null;
					token = null;
					clearUserState();
					if (prefs != null) {
						prefs.edit().clear().apply();
					}
				}
				if (oldToken != null) {
					try {
						ImConnection.call("logout", ImConnection.body("token", oldToken));
					} catch (EaseMobException e) {
						Log.w(TAG, "logout: " + e.getMessage());
					}
				}
				callback.onSuccess();
			}
		}).start();
	}

	public boolean isLoggedIn() {
		return currentUser != null;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/** Sets the current user's nickname at the service. */
	public boolean updateCurrentUserNick(String nick) {
		try {
			call("nick", ImConnection.body("nick", nick));
			return true;
		} catch (EaseMobException e) {
			Log.w(TAG, "nick: " + e.getMessage());
			return false;
		}
	}

	/** The current user's nickname at the service. */
	public String getCurrentUserNick() throws EaseMobException {
		return call("profile", ImConnection.body()).optString("nick");
	}

	/** Accepts username's friend request: both become contacts of each other. */
	public void acceptInvitation(String username) throws EaseMobException {
		call("accept", ImConnection.body("user", username));
	}

	/** The action of the incoming-call broadcast; the service replacement makes no calls. */
	public String getIncomingCallBroadcastAction() {
		return packageName + ".im.incoming_call";
	}

	public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		unregisterEventListener(listener);
		listeners.add(new Registration(listener, Arrays.asList(events)));
	}

	public void unregisterEventListener(EMEventListener listener) {
		for (Registration registration : listeners) {
			if (registration.listener == listener) {
				listeners.remove(registration);
			}
		}
	}

	/** Conversations live in memory while the app runs, so there is nothing stored to load. */
	public void loadAllConversations() {
	}

	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public synchronized Map<String, EMConversation> getAllConversations() {
		return new LinkedHashMap<String, EMConversation>(conversations);
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/** Adds message to its conversation and sends it on a worker thread. */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		message.status = EMMessage.Status.INPROGRESS;
		getConversation(message.getTo()).addMessage(message);
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject body = new JSONObject().put("msg", message.toJson());
					call("send", body);
					message.status = EMMessage.Status.SUCCESS;
					callback.onSuccess();
				} catch (EaseMobException e) {
					message.status = EMMessage.Status.FAIL;
					callback.onError(e.getErrorCode(), e.getMessage());
				} catch (JSONException e) {
					message.status = EMMessage.Status.FAIL;
					callback.onError(-1, e.toString());
				}
			}
		}).start();
	}

	/** A call in the current user's session. */
	JSONObject call(String op, JSONObject body) throws EaseMobException {
		if (token == null) {
			throw new EaseMobException(ImConnection.NOT_LOGGED_IN, "not logged in");
		}
		try {
			body.put("token", token);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return ImConnection.call(op, body);
	}

	private void clearUserState() {
		conversations.clear();
		EMContactManager.getInstance().clear();
	}

	private synchronized void startPolling() {
		final Thread thread = new Thread(new Runnable() {
			public void run() {
				while (poller == Thread.currentThread()) {
					try {
						poll();
					} catch (Exception e) {
						Log.w(TAG, "fetch: " + e);
					}
					try {
						Thread.sleep(POLL_INTERVAL_MS);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "im-fetch");
		poller = thread;
		thread.setDaemon(true);
		thread.start();
	}

	private void stopPolling() {
		Thread thread;
		synchronized (this) {
			thread = poller;
			poller = null;
		}
		if (thread != null) {
			thread.interrupt();
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Fetches what the service queued for the current user and hands it on. */
	private void poll() throws EaseMobException, JSONException {
		if (token == null) {
			// a user kept from the last run, or whose session the service no longer knows, logs in again
			token = ImConnection.call("login", ImConnection.body("user", currentUser, "password", password))
					.getString("token");
			EMContactManager.getInstance().getContactUserNames();
		}
		JSONArray events;
		try {
			events = call("fetch", ImConnection.body()).getJSONArray("events");
		} catch (EaseMobException e) {
			if (e.getErrorCode() == ImConnection.NOT_LOGGED_IN) {
				token = null;
			}
			throw e;
		}
		for (int i = 0; i < events.length(); i++) {
			JSONObject event = events.getJSONObject(i);
			if ("msg".equals(event.getString("kind"))) {
				onMessage(EMMessage.received(event));
			} else {
				EMContactManager.getInstance().onEvent(event);
			}
		}
		EMContactManager.getInstance().onEvent(null);
	}

	private void onMessage(EMMessage message) {
		EMNotifierEvent.Event event;
		if (message.getType() == EMMessage.Type.CMD) {
			event = EMNotifierEvent.Event.EventNewCMDMessage;
		} else {
			getConversation(message.getFrom()).addMessage(message);
			event = EMNotifierEvent.Event.EventNewMessage;
		}
		EMNotifierEvent notifierEvent = new EMNotifierEvent(event, message);
		for (Registration registration : listeners) {
			if (registration.events.contains(event)) {
				registration.listener.onEvent(notifierEvent);
			}
		}
	}
}
