/*
 * Holds one SharedPreferences file, "im_settings", behind a singleton that init creates from the
 * application context. Getters return stored values with defaults: switches on, count 0. Setters
 * save through apply, so the new value can be read at once while the disk write finishes in the
 * background.
 */
package com.telvetra.app.im.qchat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The IM settings and state kept between runs: the current IM user's profile, the notification
 * switches and the count of unread circle notifications.
 */
public class PreferenceManager {

	private static final String PREFERENCE_NAME = "im_settings";
	private static final String KEY_UNREAD_COMMENTS_MSG = "unread_comments_msg";
	private static final String KEY_MSG_NOTIFICATION = "setting_msg_notification";
	private static final String KEY_MSG_SOUND = "setting_msg_sound";
	private static final String KEY_MSG_VIBRATE = "setting_msg_vibrate";
	private static final String KEY_CURRENT_USER_NICK = "current_user_nick";
	private static final String KEY_CURRENT_USER_AVATAR = "current_user_avatar";

	private static PreferenceManager instance;
	private final SharedPreferences preferences;

	private PreferenceManager(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Later calls keep the first instance, so calling init again has no effect.
	 */
	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new PreferenceManager(context);
		}
	}

	/** The instance made by init. */
	public static synchronized PreferenceManager getInstance() {
		// Returns null until init has run, and every instance method depends on it.
		return instance;
	}

	public int getUnreadConmmetsMsg() {
		return preferences.getInt(KEY_UNREAD_COMMENTS_MSG, 0);
	}

	public void setUnreadConmmetsMsg(int count) {
		// The count is overwritten, not added to, so callers pass the new total.
		preferences.edit().putInt(KEY_UNREAD_COMMENTS_MSG, count).apply();
	}

	public boolean getSettingMsgNotification() {
		// An unset switch reads as true, so notifications start out on.
		return preferences.getBoolean(KEY_MSG_NOTIFICATION, true);
	}

	public void setSettingMsgNotification(boolean on) {
		preferences.edit().putBoolean(KEY_MSG_NOTIFICATION, on).apply();
	}

	public boolean getSettingMsgSound() {
		return preferences.getBoolean(KEY_MSG_SOUND, true);
	}

	public void setSettingMsgSound(boolean on) {
		preferences.edit().putBoolean(KEY_MSG_SOUND, on).apply();
	}

	public boolean getSettingMsgVibrate() {
		return preferences.getBoolean(KEY_MSG_VIBRATE, true);
	}

	public void setSettingMsgVibrate(boolean on) {
		preferences.edit().putBoolean(KEY_MSG_VIBRATE, on).apply();
	}

	public void setCurrentUserNick(String nick) {
		// A null nick removes the key, since SharedPreferences treats putString with null as a
		// removal.
		preferences.edit().putString(KEY_CURRENT_USER_NICK, nick).apply();
	}

	public void setCurrentUserAvatar(String avatar) {
		preferences.edit().putString(KEY_CURRENT_USER_AVATAR, avatar).apply();
	}
}
