/*
 * Reads and writes friend-request rows and the unread counter in the current IM user's database.
 * Each call gets the database through DbOpenHelper.getInstance, so after a user change it works on
 * the new user's file.
 */
package com.telvetra.app.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telvetra.app.im.domain.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The current IM user's friend requests and answers, and how many of them are unread.
 */
public class InviteMessgeDao {

	private final Context context;

	public InviteMessgeDao(Context context) {
		this.context = context;
	}

	public void saveMessage(InviteMessage message) {
		ContentValues values = new ContentValues();
		values.put("username", message.getFrom());
		values.put("reason", message.getReason());
		// Status is stored as its enum ordinal, so AGREED is stored as 2, and reordering
		// InviteMesageStatus would remap rows already stored.
		values.put("status", message.getStatus().ordinal());
		values.put("time", message.getTime());
		// The row id that insert returns becomes the message's id; a failed insert yields -1.
		message.setId((int) DbOpenHelper.getInstance(context).getWritableDatabase()
				.insert(DbOpenHelper.INVITE_TABLE, null, values));
	}

	/** The messages, newest first. */
	public List<InviteMessage> getMessagesList() {
		List<InviteMessage> messages = new ArrayList<InviteMessage>();
		Cursor cursor = DbOpenHelper.getInstance(context).getReadableDatabase().rawQuery(
				"SELECT id, username, reason, status, time FROM " + DbOpenHelper.INVITE_TABLE + " ORDER BY id DESC",
				null);
		while (cursor.moveToNext()) {
			InviteMessage message = new InviteMessage();
			message.setId(cursor.getInt(0));
			message.setFrom(cursor.getString(1));
			message.setReason(cursor.getString(2));
			message.setStatus(InviteMessage.InviteMesageStatus.values()[cursor.getInt(3)]);
			message.setTime(cursor.getLong(4));
			messages.add(message);
		}
		cursor.close();
		return messages;
	}

	public void deleteMessage(String from) {
		// Removes every row from that sender, not just one.
		DbOpenHelper.getInstance(context).getWritableDatabase()
				.delete(DbOpenHelper.INVITE_TABLE, "username = ?", new String[] { from });
	}

	public int getUnreadMessagesCount() {
		Cursor cursor = DbOpenHelper.getInstance(context).getReadableDatabase()
				.rawQuery("SELECT unread_invite_count FROM " + DbOpenHelper.PREF_TABLE, null);
		// Returns 0 when the pref row is missing.
		int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return count;
	}

	public void saveUnreadMessageCount(int count) {
		ContentValues values = new ContentValues();
		values.put("unread_invite_count", count);
		// A null WHERE updates every row of pref, which holds only the row created with the table.
		DbOpenHelper.getInstance(context).getWritableDatabase().update(DbOpenHelper.PREF_TABLE, values, null, null);
	}
}
