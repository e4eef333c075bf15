/*
 * Opens a single-version SQLite database whose tables Cupboard builds from the entity classes
 * registered with it. The static block registers CmdLoaclMessage when the class loads, so
 * registration comes before any onCreate or onUpgrade call on an instance.
 */
package com.telvetra.app.qfund.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

/**
 * The database of the command messages kept as CmdLoaclMessage rows (circle notifications and
 * system messages).
 */
public class CupboardSQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "cmd_messages.db";
	private static final int DATABASE_VERSION = 1;

	static {
		// createTables and upgradeTables act on the registered entity classes, so this has to run
		// before either of them.
		cupboard().register(CmdLoaclMessage.class);
	}

	public CupboardSQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		cupboard().withDatabase(db).createTables();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		cupboard().withDatabase(db).upgradeTables();
	}
}
