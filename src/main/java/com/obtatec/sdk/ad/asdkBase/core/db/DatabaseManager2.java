/*
 * Process-wide, lazily built singleton that shares one writable database among callers by counting
 * opens and closes. Each openDatabase has to be matched by exactly one closeDatabase, or the
 * database never reaches a count of zero and stays open.
 */
package com.obtatec.sdk.ad.asdkBase.core.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager2 {

	private static SQLiteOpenHelper helper;
	private static DatabaseManager2 instance;

	private AtomicInteger refCount = new AtomicInteger();
	private SQLiteDatabase database;

	private DatabaseManager2() {
		// helper is static but is set here; getInstance's double check means the constructor runs
		// once.
		helper = new DatabaseHelper(DisplayUtils.getContext());
	}

	public static DatabaseManager2 getInstance() {
		if (instance == null) {
			synchronized (DatabaseManager2.class) {
				if (instance == null) {
					instance = new DatabaseManager2();
				}
			}
		}
		return instance;
	}

	// Reference counted: only the first caller opens the database, only the last one closes it.
	public synchronized SQLiteDatabase openDatabase() {
		if (refCount.incrementAndGet() == 1) {
			database = helper.getWritableDatabase();
		}
		return database;
	}

	public synchronized void closeDatabase() {
		// After closing, the closed object stays in the field; the next open that brings the count
		// back to 1 replaces it with a fresh writable database.
		if (refCount.decrementAndGet() == 0 && database != null) {
			database.close();
		}
	}
}
