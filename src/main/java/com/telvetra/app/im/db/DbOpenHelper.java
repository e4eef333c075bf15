/*
 * Opens one SQLite file per IM user, named after that user, and keeps a single helper for whoever
 * is logged in. getInstance swaps the helper when the current username changes, and closeDB drops
 * it.
 */
package com.telvetra.app.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.telvetra.app.im.qchat.EMHelper;

/**
 * The current IM user's database: contacts, friend requests and their unread count.
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	static final String USER_TABLE = "users";
	static final String INVITE_TABLE = "new_friends_msgs";
	static final String PREF_TABLE = "pref";

	private static DbOpenHelper instance;
	private final String username;

	private DbOpenHelper(Context context, String username) {
		// The application context keeps the static instance from holding an activity; for user
		// "bob" the file is "bob_im.db".
		super(context.getApplicationContext(), username + "_im.db", null, DATABASE_VERSION);
		this.username = username;
	}

	/** The helper of the current IM user's database. */
	public static synchronized DbOpenHelper getInstance(Context context) {
		String username = EMHelper.getInstance().getCurrentUsernName();
		// TextUtils.equals treats two nulls as equal, so a null username still reuses the existing
		// helper.
		if (instance == null || !TextUtils.equals(instance.username, username)) {
			closeDB();
			instance = new DbOpenHelper(context, username);
		}
		return instance;
	}

	public static synchronized void closeDB() {
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + USER_TABLE + " (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT)");
		db.execSQL("CREATE TABLE " + INVITE_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, "
				+ "reason TEXT, status INTEGER, time INTEGER)");
		// The pref table holds a single row, created here with a count of 0; InviteMessgeDao reads
		// and updates that row without a WHERE clause.
		db.execSQL("CREATE TABLE " + PREF_TABLE + " (unread_invite_count INTEGER)");
		ContentValues unread = new ContentValues();
		unread.put("unread_invite_count", 0);
		db.insert(PREF_TABLE, null, unread);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
