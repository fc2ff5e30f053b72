/*
 * Opens the named SQLite database holding tb_networkerrors, whose text columns match the
 * NetworkError fields.
 */
package com.dalvirio.gamesdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 异常数据库：表tb_networkerrors，nid由数据库分配
 */
public class DBHelper_NetworkError extends SQLiteOpenHelper {

	private static final int DB_VERSION = 1;

	public DBHelper_NetworkError(Context context, String name) {
		super(context, name, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_networkerrors (nid INTEGER PRIMARY KEY AUTOINCREMENT, ntime VARCHAR, naction VARCHAR, ncode VARCHAR, nstatus VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and all its rows before creating it again.
		db.execSQL("DROP TABLE IF EXISTS tb_networkerrors");
		onCreate(db);
	}
}
