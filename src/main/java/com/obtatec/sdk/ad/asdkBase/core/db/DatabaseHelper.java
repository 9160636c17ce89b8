/*
 * Defines the SQLite file with two tables: trackers holds a url and its last request time, and
 * eroChache holds queued error report messages.
 */
package com.obtatec.sdk.ad.asdkBase.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "gionee_ad.db";
	/**
	 * Raising this makes onUpgrade drop and recreate both tables, so every stored row is lost.
	 */
	private static final int VERSION = 2;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists trackers( _id integer primary key autoincrement, url text not null , last_reque_time text not null );");
		db.execSQL("create table if not exists eroChache( _id integer primary key autoincrement, ero_msg text not null);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Rows from an older version are discarded rather than migrated; the recreated schema is
		// the same as in onCreate.
		db.execSQL("DROP TABLE IF EXISTS trackers");
		db.execSQL("DROP TABLE IF EXISTS eroChache");
		db.execSQL("create table if not exists trackers( _id integer primary key autoincrement, url text not null , last_reque_time text not null );");
		db.execSQL("create table if not exists eroChache( _id integer primary key autoincrement, ero_msg text not null);");
	}
}
