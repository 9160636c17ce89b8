/*
 * Reads, adds and deletes rows of the eroChache table through the shared DatabaseManager2, and
 * pairs each openDatabase with a closeDatabase in a finally. Each operation locks on the
 * DatabaseManager2 class, the same lock that guards creation of its singleton. loadErrorCache
 * returns row ids mapped to messages, and deleteErrorCache takes those ids back.
 */
package com.obtatec.sdk.ad.asdkBase.core.report;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtatec.sdk.ad.asdkBase.core.db.DatabaseManager2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ErrorCacheStore {

	private DatabaseManager2 cacheManager;

	public ErrorCacheStore() {
		cacheManager = DatabaseManager2.getInstance();
	}

	public Map<String, String> loadErrorCache() {
		Map<String, String> map = new HashMap<String, String>();

		synchronized (DatabaseManager2.class) {
			Cursor cursor = null;
			try {
				SQLiteDatabase db = cacheManager.openDatabase();
				cursor = db.query("eroChache", new String[] {
						"_id",
						"ero_msg", }, null, null,
						null, null, null);
				// An empty table or a failed query returns the empty map created above, not null.
				if (cursor.moveToFirst()) {
					map = new HashMap<String, String>();
					while (!cursor.isAfterLast()) {
						map.put(cursor.getString(0), cursor.getString(1));
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cacheManager.closeDatabase();
			}
		}
		return map;
	}

	public void saveErrorCache(String erosMsg) {
		// The database is opened here before the class lock is taken; the finally inside the lock
		// still balances this open.
		SQLiteDatabase db = cacheManager.openDatabase();
		synchronized (DatabaseManager2.class) {
			try {
				ContentValues values = new ContentValues();
				values.put("ero_msg", erosMsg);
				db.insert("eroChache", null, values);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cacheManager.closeDatabase();
			}
		}
	}

	public void deleteErrorCache(Set<String> idSet) {
		synchronized (DatabaseManager2.class) {
			SQLiteDatabase db = null;
			try {
				// A null or empty set opens nothing, and the finally's null check then skips
				// closeDatabase, so the open count stays balanced.
				if (idSet != null && !idSet.isEmpty()) {
					db = cacheManager.openDatabase();
					// All deletes commit together; if one throws, setTransactionSuccessful is
					// skipped and endTransaction rolls every delete back.
					db.beginTransaction();
					for (String id : idSet) {
						db.delete("eroChache",
								"_id = ?",
								new String[] { id });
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
					cacheManager.closeDatabase();
				}
			}
		}
	}

}
