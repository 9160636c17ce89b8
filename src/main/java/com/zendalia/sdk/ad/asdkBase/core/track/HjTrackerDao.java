/*
 * Keeps tracking URLs that failed to report in the trackers SQLite table, each stamped with the
 * time it was added, and hands them back for a retry. addTracker writes them. getTrackerCaches
 * first deletes rows older than HjConfig.expiration_time and then returns the rest keyed by row
 * id. removeTrackerCaches deletes the ids that were resent. All three methods lock on
 * DatabaseManager.class and pair openDatabase with closeDatabase, so their database work never
 * overlaps.
 */
package com.zendalia.sdk.ad.asdkBase.core.track;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendalia.sdk.ad.asdkBase.common.HjConfig;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdLogUtils;
import com.zendalia.sdk.ad.asdkBase.core.db.DatabaseManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HjTrackerDao {
	public static final String TABLE = "trackers";
	public static final String COLUMN_TRACK_URL    = "url";
	/**
	 * Holds System.currentTimeMillis() from insert time. Expiry compares it against now minus
	 * HjConfig.expiration_time, so that setting is read as milliseconds.
	 */
	public static final String COLUMN_TRACK_TIME   = "last_reque_time";

	private DatabaseManager dManager;

	public HjTrackerDao() {
		this.dManager = DatabaseManager.getInstance();
	}

	/**
	 * 删除过期的监播记录，并返回未过期的记录（_id -> url）
	 */
	public Map<String, String> getTrackerCaches() {
		Cursor mCursor = null;
		Map<String, String> caches = new HashMap<String, String>();
		SQLiteDatabase db;
		// Cutoff for the expiry window. With expiration_time 3,600,000 and now at 10,000,000, rows
		// stamped below 6,400,000 are deleted and the rest are returned.
		long time = System.currentTimeMillis()
				- HjConfig.expiration_time;
		synchronized (DatabaseManager.class) {
			try {
				db = dManager.openDatabase();
				db.delete(TABLE, COLUMN_TRACK_TIME + " < ?",
						new String[] { System.currentTimeMillis()
								- HjConfig.expiration_time + "" });
				// Rows come back oldest first. The keys are the _id values as strings, which
				// removeTrackerCaches takes back unchanged.
				mCursor = db.query(TABLE, new String[] { "_id",
								COLUMN_TRACK_URL }, COLUMN_TRACK_TIME + " >= ?",
						new String[] { time + "" }, null, null,
						COLUMN_TRACK_TIME);

				if (mCursor.moveToFirst()) {
					caches = new HashMap<String, String>();
					while (!mCursor.isAfterLast()) {
						caches.put(mCursor.getString(0), mCursor.getString(1));
						mCursor.moveToNext();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
				dManager.closeDatabase();
			}
		}
		// Never null. If reading fails part way, the map holds whatever was read before the
		// failure, which may be nothing.
		return caches;
	}

	/**
	 * 通过上报成功的ID来删除指定的队列们
	 * @param caches
	 */
	public void removeTrackerCaches(Set<String> caches) {

		SQLiteDatabase db = null;
		synchronized (DatabaseManager.class) {
			try {
				if (caches != null && !caches.isEmpty()) {
						db = dManager.openDatabase();
						// All deletes run in one transaction. If any delete throws,
						// setTransactionSuccessful is skipped and endTransaction rolls them all
						// back. A null or empty set never opens the database.
						db.beginTransaction();
						Iterator<String> itor = caches.iterator();
						while (itor.hasNext()) {
							String id = itor.next();
							db.delete(TABLE, "_id = ? ", new String[] { id });
						}
						db.setTransactionSuccessful();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					if (db.inTransaction()) {
						db.endTransaction();
					}
					dManager.closeDatabase();
				}
			}
		}
	}

	/**
	 * 将监播地址连同当前时间存入数据库
	 *
	 * @param trackerUrls
	 */
	public void addTracker(List<String> trackerUrls) {

		SQLiteDatabase db = null;
		synchronized (DatabaseManager.class) {
			try {
				if (trackerUrls != null && !trackerUrls.isEmpty()) {
					db = dManager.openDatabase();
					ContentValues values;
					// The inserts commit together or not at all, and each row gets its own current
					// timestamp.
					db.beginTransaction();
					for (String url : trackerUrls) {
						HjAdLogUtils.d("track  : ");
						HjAdLogUtils.d(url);
						values = new ContentValues();
						values.put(COLUMN_TRACK_URL, url);
						values.put(COLUMN_TRACK_TIME,
								System.currentTimeMillis());
						db.insert(TABLE, null, values);
					}
					db.setTransactionSuccessful();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					if (db.inTransaction()) {
						db.endTransaction();
					}
					dManager.closeDatabase();
				}
			}
		}
	}

}
