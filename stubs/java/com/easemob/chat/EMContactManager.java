// Replacement of the IM SDK (not served by any registry): contacts, friend requests and the blacklist
// of the current user, kept by the IM service replacement.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();

	private final List<String> blacklist = new ArrayList<String>();
	private EMContactListener listener;
	/** Contact events fetched while no listener was set yet. */
	private final List<JSONObject> pending = new ArrayList<JSONObject>();

	public static EMContactManager getInstance() {
		return instance;
	}

	public void setContactListener(EMContactListener listener) {
		synchronized (pending) {
			this.listener = listener;
		}
	}

	/** The user names of the current user's contacts, fetched from the service. */
	public List<String> getContactUserNames() throws EaseMobException {
		JSONObject answer = call("contacts", ImConnection.body());
		try {
			setBlacklist(answer.getJSONArray("blacklist"));
			return strings(answer.getJSONArray("contacts"));
		} catch (JSONException e) {
			throw new EaseMobException(e.toString());
		}
	}

	/** The blacklist as last fetched or changed; no call to the service. */
	public List<String> getBlackListUsernames() {
		synchronized (blacklist) {
			return new ArrayList<String>(blacklist);
		}
	}

	/** Sends username a friend request. */
	public void addContact(String username, String reason) throws EaseMobException {
		call("invite", ImConnection.body("user", username, "reason", reason));
	}

	public void deleteContact(String username) throws EaseMobException {
		call("delete", ImConnection.body("user", username));
	}

	/** Messages from username stop reaching the current user; both has no further effect here. */
	public void addUserToBlackList(String username, boolean both) throws EaseMobException {
		call("block", ImConnection.body("user", username));
		synchronized (blacklist) {
			if (!blacklist.contains(username)) {
				blacklist.add(username);
			}
		}
	}

	public void deleteUserFromBlackList(String username) throws EaseMobException {
		call("unblock", ImConnection.body("user", username));
		synchronized (blacklist) {
			blacklist.remove(username);
		}
	}

	void clear() {
		synchronized (blacklist) {
			blacklist.clear();
		}
		synchronized (pending) {
			pending.clear();
		}
	}

	/** Called by the polling thread with a contact event, and with null to hand on the pending ones. */
	void onEvent(JSONObject event) throws JSONException {
		List<JSONObject> events;
		EMContactListener target;
		synchronized (pending) {
			if (event != null) {
				pending.add(event);
			}
			if (listener == null || pending.isEmpty()) {
				return;
			}
			events = new ArrayList<JSONObject>(pending);
			pending.clear();
			target = listener;
		}
		for (JSONObject e : events) {
			String username = e.getString("user");
			String kind = e.getString("event");
			if ("invited".equals(kind)) {
				target.onContactInvited(username, e.optString("reason"));
			} else if ("agreed".equals(kind)) {
				target.onContactAgreed(username);
			} else if ("refused".equals(kind)) {
				target.onContactRefused(username);
			} else if ("added".equals(kind)) {
				target.onContactAdded(Collections.singletonList(username));
			} else if ("deleted".equals(kind)) {
				target.onContactDeleted(Collections.singletonList(username));
			}
		}
	}

	private void setBlacklist(JSONArray names) throws JSONException {
		synchronized (blacklist) {
			blacklist.clear();
			blacklist.addAll(strings(names));
		}
	}

	private static List<String> strings(JSONArray array) throws JSONException {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}

	private static JSONObject call(String op, JSONObject body) throws EaseMobException {
		return EMChatManager.getInstance().call(op, body);
	}
}
