/*
 * Sends one HjEroMsg to the error-report URL when the task runs. A successful send is followed by
 * reProtHisEros, which resends every cached report. A failed send stores the JSON in the error
 * cache table instead. All table access locks DatabaseManager.class and pairs openDatabase with
 * closeDatabase in finally, keeping the open count balanced.
 */
package com.zendalia.sdk.ad.asdkBase.core.repero;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendalia.sdk.ad.asdkBase.common.HjConfig;
import com.zendalia.sdk.ad.asdkBase.common.ParameterInfoProducer;
import com.zendalia.sdk.ad.asdkBase.common.schedule.HjTask;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdLogUtils;
import com.zendalia.sdk.ad.asdkBase.core.db.DatabaseManager;
import com.zendalia.sdk.ad.asdkBase.core.net.http.HttpHelper;
import com.zendalia.sdk.ad.asdkBase.core.net.http.HttpUrlSetting;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 错误上报：发送失败的保存在错误缓存表，下次发送成功后（或 reProtHisEros）补发
 */
public class ReportEroTask implements HjTask {
	private final HjEroMsg msg;

	public ReportEroTask(HjEroMsg msg) {
		this.msg = msg;
	}

	@Override
	public void run() {
		String json = msg.toJson();
		if (send(json)) {
			reProtHisEros();
		} else {
			cache(json);
		}
	}

	/** 补发缓存的错误，发送成功的删除 */
	public static synchronized void reProtHisEros() {
		// All rows are read first, in _id order, and the database lock is released before any
		// sending, so network waits do not hold it. Because the method is static synchronized, two
		// retries cannot send the same rows at once. A row that fails to send stays for the next
		// retry.
		for (Map.Entry<String, String> entry : loadCache().entrySet()) {
			if (send(entry.getValue())) {
				synchronized (DatabaseManager.class) {
					try {
						// A row is deleted by its _id only after that row's send succeeded.
						DatabaseManager.getInstance().openDatabase().delete(DatabaseManager.TABLE_ERO, "_id = ?",
								new String[] { entry.getKey() });
					} finally {
						DatabaseManager.getInstance().closeDatabase();
					}
				}
			}
		}
	}

	/**
	 * Only HTTP 200 counts as success. A null result, any other status such as 204 or 500, or an
	 * exception counts as failure. The result is always closed in finally.
	 */
	static boolean send(String json) {
		HttpHelper.HttpResult result = null;
		try {
			// The JSON is URL-encoded into the error_info parameter, then the common parameters
			// and the SDK version are appended.
			String url = String.format(HttpUrlSetting.REPORT_ERO, HttpHelper.getEncodeValue(json))
					+ ParameterInfoProducer.appendCommonParameter() + "&svr=" + HjConfig.SDK_VERSION;
			result = HttpHelper.get(url);
			return result != null && result.getCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			HjAdLogUtils.w(e);
			return false;
		} finally {
			if (result != null) {
				result.close();
			}
		}
	}

	public static void cache(String json) {
		synchronized (DatabaseManager.class) {
			try {
				ContentValues values = new ContentValues();
				values.put("msg", json);
				// Each row gets an autoincrement _id, which keeps the insertion order that
				// loadCache reads back.
				DatabaseManager.getInstance().openDatabase().insert(DatabaseManager.TABLE_ERO, null, values);
			} finally {
				DatabaseManager.getInstance().closeDatabase();
			}
		}
	}

	private static Map<String, String> loadCache() {
		// LinkedHashMap keeps the query's _id order, so older reports are resent first.
		Map<String, String> caches = new LinkedHashMap<String, String>();
		synchronized (DatabaseManager.class) {
			Cursor cursor = null;
			try {
				SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
				cursor = db.query(DatabaseManager.TABLE_ERO, new String[] { "_id", "msg" }, null, null, null, null, "_id");
				while (cursor.moveToNext()) {
					// The _id is read as a string so it can go straight into the delete's
					// selection arguments.
					caches.put(cursor.getString(0), cursor.getString(1));
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				DatabaseManager.getInstance().closeDatabase();
			}
		}
		return caches;
	}

	@Override
	public String getName() {
		return "ReportEro";
	}

	@Override
	public LaunchMode getLaunchMode() {
		return LaunchMode.ADD_NEW;
	}
}
