/*
 * Keeps the current IM user's contacts in the users table of DbOpenHelper's database, keyed by
 * username. Saving a whole list replaces the table's contents, while a single save inserts or
 * overwrites one row.
 */
package com.telvetra.app.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.easeui.domain.EaseUser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The current IM user's contacts.
 */
public class UserDao {

	private final Context context;

	public UserDao(Context context) {
		this.context = context;
	}

	public void saveContactList(List<EaseUser> contacts) {
		SQLiteDatabase db = DbOpenHelper.getInstance(context).getWritableDatabase();
		// The table is emptied first, so contacts missing from the new list are dropped.
		db.delete(DbOpenHelper.USER_TABLE, null, null);
		for (EaseUser user : contacts) {
			saveContact(user);
		}
	}

	public void saveContact(EaseUser user) {
		ContentValues values = new ContentValues();
		values.put("username", user.getUsername());
		values.put("nick", user.getNick());
		values.put("avatar", user.getAvatar());
		// replace overwrites an existing row with the same username, the primary key, instead of
		// failing.
		DbOpenHelper.getInstance(context).getWritableDatabase().replace(DbOpenHelper.USER_TABLE, null, values);
	}

	public Map<String, EaseUser> getContactList() {
		// A ConcurrentHashMap, so callers may add and remove contacts from other threads.
		Map<String, EaseUser> users = new ConcurrentHashMap<String, EaseUser>();
		Cursor cursor = DbOpenHelper.getInstance(context).getReadableDatabase()
				.rawQuery("SELECT username, nick, avatar FROM " + DbOpenHelper.USER_TABLE, null);
		while (cursor.moveToNext()) {
			EaseUser user = new EaseUser(cursor.getString(0));
			user.setNick(cursor.getString(1));
			user.setAvatar(cursor.getString(2));
			users.put(user.getUsername(), user);
		}
		cursor.close();
		return users;
	}

	public void deleteContact(String username) {
		DbOpenHelper.getInstance(context).getWritableDatabase()
				.delete(DbOpenHelper.USER_TABLE, "username = ?", new String[] { username });
	}
}
