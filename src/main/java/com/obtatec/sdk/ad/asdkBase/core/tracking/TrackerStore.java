/*
 * Persists tracking URLs that failed to report in the "trackers" SQLite table, with the time each
 * one was saved, so they can be retried within a configured window. Each method locks
 * DatabaseManager2.class, opens the database through the shared manager and closes it in finally,
 * so the three calls never run at the same time. queryPendingUrls first deletes rows older than
 * the window and then returns the rest as a map from _id to url. deleteTrackers takes the keys of
 * that map.
 */
package com.obtatec.sdk.ad.asdkBase.core.tracking;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtatec.sdk.ad.asdkBase.core.db.DatabaseManager2;
import com.obtatec.sdk.ad.asdkBase.internal.SdkConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TrackerStore {

    private DatabaseManager2 dbHelper = DatabaseManager2.getInstance();

    /**
     * 删除超出时间间隔的记录，取出时间间隔内待重新上报的url
     *
     */
    public Map<String, String> queryPendingUrls() {
        Map<String, String> urls = new HashMap<String, String>();
        long updateIntervalMs = SdkConfig.updateIntervalMs;
        // For example, with an interval of 600000 ms at time T, rows saved at T-600000 or later
        // are returned, and older ones are deleted first.
        long beginQueryTime = System.currentTimeMillis() - updateIntervalMs;
        synchronized (DatabaseManager2.class) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbHelper.openDatabase();
                // Expired rows are purged on every query, and a failed retry does not refresh a
                // row's timestamp. A URL that keeps failing therefore drops out once the window
                // since its save has passed.
                db.delete("trackers", "last_reque_time < ?", new String[]{System.currentTimeMillis() - updateIntervalMs + ""});
                cursor = db.query("trackers", new String[]{"_id", "url"},
                        "last_reque_time >= ?", new String[]{beginQueryTime + ""}, null, null, "last_reque_time");
                // 先进先出，按上报时间先后取出
                if (cursor.moveToFirst()) {
                    urls = new HashMap<String, String>();
                    while (!cursor.isAfterLast()) {
                        // _id is read as a string, the form deleteTrackers binds in its where
                        // clause.
                        String key = cursor.getString(0);
                        String value = cursor.getString(1);
                        urls.put(key, value);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbHelper.closeDatabase();
            }
            // Returns an empty map, never null, when no rows match or the query fails before any
            // row is read.
            return urls;
        }
    }

    /**
     * 保存多个监控url
     */
    public void saveTrackers(List<String> urls) {
        SQLiteDatabase db = null;
        synchronized (DatabaseManager2.class) {
            try {
                if (urls != null && !urls.isEmpty()) {
                    // A null or empty list opens no database and writes nothing.
                    db = dbHelper.openDatabase();

                    // The batch runs in one transaction: if any insert throws,
                    // setTransactionSuccessful is skipped and endTransaction rolls back all the
                    // inserts.
                    db.beginTransaction();
                    for (String url : urls) {
                        ContentValues cv = new ContentValues();
                        cv.put("url", url);
                        // This timestamp decides when queryPendingUrls discards the row.
                        cv.put("last_reque_time", System.currentTimeMillis());
                        db.insert("trackers", null, cv);
                    }
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    // This check covers the case where beginTransaction itself failed, leaving no
                    // transaction to end.
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    // closeDatabase runs only when openDatabase returned, which keeps opens and
                    // closes paired.
                    dbHelper.closeDatabase();
                }
            }
        }
    }

    /**
     * 批量删除监控url
     */
    public void deleteTrackers(Set<String> keys) {
        // Keys are _id strings, as returned by queryPendingUrls. Null or empty keys open no
        // database.
        synchronized (DatabaseManager2.class) {
            SQLiteDatabase db = null;
            try {
                if (keys != null && !keys.isEmpty()) {
                    db = dbHelper.openDatabase();

                    db.beginTransaction();
                    Iterator<String> iterator = keys.iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Each key deletes at most the one row with that _id; a key with no
                        // matching row changes nothing.
                        db.delete("trackers", "_id = ? ", new String[]{key});
                    }
                    // Same rollback rule as saveTrackers: a failure partway through leaves every
                    // row in place.
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    dbHelper.closeDatabase();
                }
            }
        }
    }

}
