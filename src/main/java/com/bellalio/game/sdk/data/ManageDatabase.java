/*
 * Opens the SDK's SQLite database at version 1 and creates the login_history table on first open;
 * LoginHistory mirrors one row of it.
 */
package com.bellalio.game.sdk.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SDK 本地数据库：登录记录表 login_history
 */
public class ManageDatabase extends SQLiteOpenHelper {

	private static final String DB_NAME = "bellalio_sdk.db";
	private static final int DB_VERSION = 1;

	public ManageDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists login_history(id integer primary key autoincrement, uid varchar(50), "
				+ "account varchar(100), password varchar(200), p2 varchar(200), game_name varchar(100), last_login_time integer)");
	}

	/**
	 * This is empty, so raising DB_VERSION leaves the existing table and its rows unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
