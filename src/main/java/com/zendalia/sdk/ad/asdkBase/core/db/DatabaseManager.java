/*
 * Shares one SQLite database, holding the trackers table and the error cache table. Callers pair
 * each openDatabase with a closeDatabase. A counter makes only the first open fetch the writable
 * database and only the matching last close close it, so overlapping users share one connection.
 */
package com.zendalia.sdk.ad.asdkBase.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendalia.sdk.ad.asdkBase.common.utils.HjUIUtils;

/**
 * SDK 数据库（监播缓存表 trackers、错误缓存表 eroChache），打开次数计数，最后一次关闭时才真正关闭。
 * 调用方以 DatabaseManager.class 加锁。
 */
public class DatabaseManager {
	public static final String TABLE_ERO = "eroChache";
	private static DatabaseManager instance;
	private final SQLiteOpenHelper helper;
	private SQLiteDatabase database;
	private int openCount;

	private DatabaseManager(Context context) {
		// Version 1 with an empty onUpgrade, so raising the version would leave existing tables
		// unchanged.
		helper = new SQLiteOpenHelper(context, "zendalia_ad.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE trackers (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL, last_reque_time INTEGER NOT NULL)");
				db.execSQL("CREATE TABLE " + TABLE_ERO + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg TEXT NOT NULL)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			instance = new DatabaseManager(HjUIUtils.getContext());
		}
		return instance;
	}

	public synchronized SQLiteDatabase openDatabase() {
		// Example: opens that move the count from 0 to 1 get the database, and 1 to 2 reuses it;
		// closes from 2 to 1 keep it, and 1 to 0 closes it.
		if (openCount++ == 0) {
			database = helper.getWritableDatabase();
		}
		return database;
	}

	public synchronized void closeDatabase() {
		// The openCount > 0 check makes an extra close do nothing, so the count never goes below
		// zero.
		if (openCount > 0 && --openCount == 0) {
			if (database != null) {
				database.close();
			}
		}
	}
}
