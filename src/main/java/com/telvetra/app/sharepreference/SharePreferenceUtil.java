/*
 * A thin wrapper over one private SharedPreferences file chosen by name at construction. Each
 * setter writes one key with commit, and each getter reads it back with a fixed default.
 */
package com.telvetra.app.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file per instance ("userLogin", "loginpwd", "first_run", ...); each
 * getter/setter pair reads and writes one key of that file.
 */
public class SharePreferenceUtil {

	private static final String FIRST_RUN = "first_run";
	private static final String TOKEN = "token";
	private static final String USER_ID = "user_id";
	private static final String USER_NAME = "user_name";
	private static final String PASSWORD = "password";
	private static final String USER_TYPE = "user_type";
	private static final String RICH_NUM = "rich_num";

	private SharedPreferences sp;

	public SharePreferenceUtil(Context context, String file) {
		sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public boolean getFirstRun() {
		// True until setFirstRun(false) has been stored, so a fresh install or a cleared file
		// counts as a first run.
		return sp.getBoolean(FIRST_RUN, true);
	}

	public void setFirstRun(boolean firstRun) {
		// commit writes synchronously on the calling thread; the boolean it returns is ignored
		// here, as in every setter.
		sp.edit().putBoolean(FIRST_RUN, firstRun).commit();
	}

	public String getToken() {
		// String keys read as an empty string when absent.
		return sp.getString(TOKEN, "");
	}

	public void setToken(String token) {
		sp.edit().putString(TOKEN, token).commit();
	}

	public String getUserId() {
		return sp.getString(USER_ID, "");
	}

	public void setUserId(String userId) {
		sp.edit().putString(USER_ID, userId).commit();
	}

	public String getUserName() {
		return sp.getString(USER_NAME, "");
	}

	public void setUserName(String userName) {
		sp.edit().putString(USER_NAME, userName).commit();
	}

	public String getPassword() {
		return sp.getString(PASSWORD, "");
	}

	public void setPassword(String password) {
		sp.edit().putString(PASSWORD, password).commit();
	}

	public int getUserType() {
		// Reads 0 when no type has been stored.
		return sp.getInt(USER_TYPE, 0);
	}

	public void setUserType(int userType) {
		sp.edit().putInt(USER_TYPE, userType).commit();
	}

	public String getRichNum() {
		return sp.getString(RICH_NUM, "");
	}

	public void setRichNum(String richNum) {
		sp.edit().putString(RICH_NUM, richNum).commit();
	}

	public void clearSharedPreferences() {
		// Removes every key of this file only; files opened by other instances are untouched.
		sp.edit().clear().commit();
	}
}
