/*
 * Stores saved articles in a local SQLite table and reads them back as HjSaveArticleInfo objects.
 * getInstance creates the single instance and a static ArticleDbHelper together. Every other
 * method does nothing or returns an empty result while the helper is still null, so getInstance
 * must run first. Each operation opens the writable database, runs one query, insert or delete,
 * and prints any exception instead of throwing it. Reads depend on the column order fixed by the
 * nested helper's CREATE TABLE statement.
 */
package com.zendalia.stategy.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.HjSaveArticleInfo;

import java.util.ArrayList;

public class ArticleDatabase {

	private static ArticleDatabase instance;
	private static ArticleDbHelper helper;

	/**
	 * The context argument is not used; the helper is always built from
	 * MyApplication.getAppContext(). The check runs under the class lock, so concurrent first
	 * calls create one instance and one helper.
	 */
	public synchronized static ArticleDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new ArticleDatabase();
			helper = new ArticleDbHelper(MyApplication.getAppContext());
		}
		return instance;
	}

	public boolean exists(String articleId) {
		if (articleId == null) {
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
				c = db.query(ArticleDbHelper.TABLE_NAME, null,
						"articleid = ? ", new String[] { articleId }, null, null,
						null);
				// The loop returns on the first matching row, so any match yields true, including
				// duplicates from repeated saves; no match or an exception yields false.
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
	 * There is no duplicate check, so an article saved twice leaves two rows and appears twice in
	 * getAll, getPage and count. Because every column is NOT NULL, a null field makes the insert
	 * fail without an exception reaching the caller.
	 */
	public synchronized void save(HjSaveArticleInfo info) {
		if (info == null || helper == null) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			if (db != null && db.isOpen()) {
				ContentValues value = new ContentValues();
				value.put(ArticleDbHelper.COLUMN_ARTICLE_ID, info.getId());
				value.put(ArticleDbHelper.COLUMN_ARTICLE_NAME,
						info.getArticleName());
				value.put(ArticleDbHelper.COLUMN_CTIME, info.getCtime());

				db.insert(ArticleDbHelper.TABLE_NAME, null, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeResources(db, null, helper);
		}
	}

	public void clear() {
		if (helper == null) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			if (db != null && db.isOpen()) {
				// The id column is TEXT and the argument is bound as text, so the comparison is
				// textual. A row with id "15" is deleted because "15" sorts after "0", while a row
				// whose id is "0" or empty stays.
				db.delete(ArticleDbHelper.TABLE_NAME,
						ArticleDbHelper.COLUMN_ARTICLE_ID + ">?",
						new String[] { "0" });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeResources(db, null, helper);
		}
	}

	public void delete(String articleId) {
		if (articleId == null) {
			return;
		}
		if (helper == null) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			if (db != null && db.isOpen()) {
				// Every row with this id is removed, so duplicates left by save all go at once.
				db.delete(ArticleDbHelper.TABLE_NAME,
						ArticleDbHelper.COLUMN_ARTICLE_ID + "=?",
						new String[] { articleId });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeResources(db, null, helper);
		}
	}

	public ArrayList<HjSaveArticleInfo> getAll() {
		ArrayList<HjSaveArticleInfo> result = new ArrayList<>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		if (helper != null) {
			try {
				db = helper.getWritableDatabase();
				if (db != null && db.isOpen()) {
					cursor = db.rawQuery("select * from "
							+ ArticleDbHelper.TABLE_NAME, null);
					while (cursor.moveToNext()) {
						HjSaveArticleInfo bean = new HjSaveArticleInfo();
						// Indexes follow the CREATE TABLE order: 0 is _id, 1 articleid, 2
						// articlename, 3 articlectime.
						bean.setId(cursor.getString(1));
						bean.setArticleName(cursor.getString(2));
						// The stored time is multiplied by 1000 on read, while save stores
						// getCtime() unchanged, so a value saved as 1500 comes back as 1500000.
						bean.setCtime(cursor.getLong(3) * 1000);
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

	public ArrayList<HjSaveArticleInfo> getPage(int p, int pagesize) {
		ArrayList<HjSaveArticleInfo> result = new ArrayList<>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		if (helper != null) {
			try {
				db = helper.getWritableDatabase();
				if (db != null && db.isOpen()) {
					// Pages are zero-based and newest first by the autoincrement _id. With p = 2
					// and pagesize = 10, the query skips the 20 newest rows and returns the next
					// 10. pagesize * p is computed in int before being concatenated into the SQL.
					cursor = db.rawQuery("select * from "
							+ ArticleDbHelper.TABLE_NAME + " order by _id desc"
							+ " Limit " + pagesize + " Offset " + pagesize * p,
							null);
					while (cursor.moveToNext()) {
						HjSaveArticleInfo bean = new HjSaveArticleInfo();
						bean.setId(cursor.getString(1));
						bean.setArticleName(cursor.getString(2));
						bean.setCtime(cursor.getLong(3) * 1000);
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

	public int count() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int count = 0;
		if (helper != null) {
			try {
				db = helper.getWritableDatabase();
				if (db != null && db.isOpen()) {
					cursor = db.rawQuery("select count(*) from "
							+ ArticleDbHelper.TABLE_NAME, null);
					// count(*) yields exactly one row, so the loop assigns once; 0 remains if the
					// helper is missing or the query fails.
					while (cursor.moveToNext()) {
						count = cursor.getInt(0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeResources(db, cursor, helper);
			}
		}
		return count;
	}

	// Only the cursor is closed; the database stays open for reuse.
	private void closeResources(SQLiteDatabase db, Cursor cursor,
			ArticleDbHelper helper) {
		if (cursor != null) {
			cursor.close();
		}
	}

	public static class ArticleDbHelper extends SQLiteOpenHelper {

		public static final String DB_NAME = "hjofficalstrategy.db";

		// 文章表
		public static final String TABLE_NAME = "articlesave";
		// 文章id
		public static final String COLUMN_ARTICLE_ID = "articleid";
		// 文章名字
		public static final String COLUMN_ARTICLE_NAME = "articlename";
		public static final String COLUMN_CTIME = "articlectime";

		private static final int DB_VERSION = 1;

		/**
		 * This column order fixes the cursor indexes read by getAll and getPage, and ordering by
		 * the autoincrement _id gives insertion order.
		 */
		private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME
				+ " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COLUMN_ARTICLE_ID
				+ " TEXT  NOT NULL , "
				+ COLUMN_ARTICLE_NAME
				+ " TEXT NOT NULL , "
				+ COLUMN_CTIME + " INTEGER NOT NULL "
				+ " );";

		public ArticleDbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL(CREATE_TABLE_SQL);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * DB_VERSION is 1 and this method does nothing, so raising the version leaves an existing
		 * table as it is. onCreate runs only when the database file is first created.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
		}

	}

}
