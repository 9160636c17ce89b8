/*
 * Keeps a local SQLite record of app packages, each with a download URL, version, checksum and
 * package name. Rows are converted to GameInfoBean or BusinessPackageInfoBean objects. getInstance
 * creates the single instance and a static PackageDbHelper together, and the other methods do
 * nothing or return empty results until it has run. Each method opens the writable database, runs
 * one statement and prints exceptions instead of throwing. Reads index cursor columns by the order
 * in the helper's CREATE TABLE statement.
 */
package com.zendalia.stategy.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.BusinessPackageInfoBean;
import com.zendalia.stategy.mode.GameInfoBean;

import java.util.ArrayList;

public class PackageDatabase {

	private static PackageDatabase instance;
	private static PackageDbHelper helper;

	/**
	 * The context argument is ignored in favour of MyApplication.getAppContext(), and the lock
	 * makes first-time creation happen once.
	 */
	public synchronized static PackageDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new PackageDatabase();
			helper = new PackageDbHelper(MyApplication.getAppContext());
		}
		return instance;
	}

	public boolean exists(String packageName) {
		if (packageName == null) {
			return false;
		}
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			if (helper == null) {
				return false;
			}
			db = helper.getWritableDatabase();
			if (db != null && db.isOpen()) {
				c = db.query(PackageDbHelper.TABLE_NAME, null, "pack = ? ",
						new String[] { packageName }, null, null, null);
				while (c.moveToNext()) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeResources(db, c, helper);
		}
		return false;
	}

	/**
	 * There is no duplicate check, so saving the same package twice adds a second row. Every
	 * column is NOT NULL, so a null field makes insert fail and the logged row id is -1, with no
	 * exception reaching the caller.
	 */
	public synchronized void save(GameInfoBean info) {
		if (info == null || helper == null) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			if (db != null && db.isOpen()) {
				ContentValues value = new ContentValues();
				value.put(PackageDbHelper.COLUMN_APK_URL,
						info.getDownload_url());
				value.put(PackageDbHelper.COLUMN_VERSION, info.versionCode);
				value.put(PackageDbHelper.COLUMN_APK_MD5, info.apkMd5);
				value.put(PackageDbHelper.COLUMN_PACK, info.getPackage_name());
				Log.e("Main", "value = " + value);

				long rowId = db.insert(PackageDbHelper.TABLE_NAME, null, value);
				Log.e("Main", "value iii = " + rowId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeResources(db, null, null);
		}
	}

	public BusinessPackageInfoBean getPackageInfo(String packageName) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// A fresh bean is returned, never null, when the name is null, the helper is missing,
		// nothing matches or the query fails. An unmatched name shows only as unset fields.
		BusinessPackageInfoBean packageInfo = new BusinessPackageInfoBean();
		if (packageName == null) {
			return packageInfo;
		}
		try {
			if (helper == null) {
				return packageInfo;
			}
			db = helper.getWritableDatabase();
			if (db != null) {
				cursor = db.query(PackageDbHelper.TABLE_NAME, null,
						"pack = ? ", new String[] { packageName }, null, null, null);
				// If several rows share the name, each pass overwrites the fields, so the bean
				// holds the last row the cursor returns. The indexes are 1 apkUrl, 2 version, 3
				// apkMd5 and 4 pack.
				while (cursor.moveToNext()) {
					packageInfo.packagename = cursor.getString(4);
					packageInfo.apkUrl = cursor.getString(1);
					packageInfo.apkMd5 = cursor.getString(3);
					packageInfo.versionCode = cursor.getString(2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeResources(db, cursor, helper);
		}
		return packageInfo;
	}

	public void delete(String packageName) {
		if (packageName == null) {
			return;
		}
		if (helper == null) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			if (db != null && db.isOpen()) {
				// Every row for this package is removed, including duplicates left by save.
				db.delete(PackageDbHelper.TABLE_NAME, "pack=?",
						new String[] { packageName });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeResources(db, null, helper);
		}
	}

	public ArrayList<GameInfoBean> getAll() {
		ArrayList<GameInfoBean> result = new ArrayList<>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		if (helper != null) {
			try {
				db = helper.getWritableDatabase();
				if (db != null && db.isOpen()) {
					cursor = db.rawQuery("select * from "
							+ PackageDbHelper.TABLE_NAME, null);
					while (cursor.moveToNext()) {
						GameInfoBean bean = new GameInfoBean();
						// These are the same indexes as in getPackageInfo, and versionCode comes
						// back as a string because its column is TEXT.
						bean.setDownload_url(cursor.getString(1));
						bean.versionCode = cursor.getString(2);
						bean.apkMd5 = cursor.getString(3);
						bean.setPackage_name(cursor.getString(4));
						result.add(bean);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeResources(db, cursor, helper);
			}
		}
		return result;
	}

	// Only the cursor is closed; the database stays open for reuse.
	private void closeResources(SQLiteDatabase db, Cursor cursor,
			PackageDbHelper helper) {
		if (cursor != null) {
			cursor.close();
		}
	}

	public static class PackageDbHelper extends SQLiteOpenHelper {

		public static final String DB_NAME = "hjofficalbusinesspackage.db";

		public static final String TABLE_NAME = "packagesave";

		public static final String COLUMN_PACK = "pack";
		public static final String COLUMN_APK_URL = "apkUrl";
		public static final String COLUMN_APK_MD5 = "apkMd5";
		public static final String COLUMN_VERSION = "version";

		private static final int DB_VERSION = 1;

		/**
		 * Column order fixes the cursor indexes 1 to 4 read by getPackageInfo and getAll. pack
		 * carries no UNIQUE constraint, which is why duplicate rows can occur.
		 */
		private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME
				+ " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COLUMN_APK_URL
				+ " TEXT NOT NULL , "
				+ COLUMN_VERSION
				+ " TEXT NOT NULL , "
				+ COLUMN_APK_MD5
				+ " TEXT NOT NULL , "
				+ COLUMN_PACK
				+ " TEXT NOT NULL );";

		public PackageDbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL(CREATE_TABLE_SQL);
			} catch (Exception e) {
				Log.e("value ", "value Exception");
				e.printStackTrace();
			}
		}

		/**
		 * With DB_VERSION 1 and an empty onUpgrade, raising the version leaves an existing table
		 * unchanged.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
		}

	}

}
