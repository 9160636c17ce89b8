/*
 * Sends error reports to a report URL with a GET and keeps the ones that fail in the local error
 * cache for a later retry. run posts the report's JSON. If that succeeds, it sends the cached
 * backlog through postPendingErrors; if it fails, it stores the message through ErrorCacheStore.
 * Each 200 reply also sets both AdReport switches from its swich and gdtSwitch fields.
 */
package com.obtatec.sdk.ad.asdkBase.core.report;

import android.content.SharedPreferences;

import com.obtatec.sdk.ad.asdkBase.internal.QueryBuilder;
import com.obtatec.sdk.ad.asdkBase.internal.SdkConfig;
import com.obtatec.sdk.ad.asdkBase.internal.model.KeyedTask;
import com.obtatec.sdk.ad.asdkBase.internal.model.TaskPolicy;
import com.obtatec.sdk.ad.asdkBase.internal.util.AdLog;
import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;
import com.obtatec.sdk.ad.asdkBase.core.config.HttpClientUtil;
import com.obtatec.sdk.ad.asdkBase.core.config.HttpResult;
import com.obtatec.sdk.ad.asdkBase.core.config.ReportUrls;

import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ErrorCachePoster implements KeyedTask {

	private AdReport report;

	public ErrorCachePoster(AdReport report) {
		this.report = report;
	}

	private static boolean postReport(String erosMsg) {
		HttpResult result = null;
		try {
			// The message is URL-encoded into the format string, then the common query parameters
			// and the SDK version are appended.
			String url = String.format(ReportUrls.errorReportUrl,
					HttpClientUtil.encodeUrl(erosMsg))
					+ QueryBuilder.buildCommonParams() + "&svr=" + SdkConfig.sdkVersion;

			result = HttpClientUtil.get(url);
			if (result != null) {
				int state = result.getStatusCode();
				if (state == HttpURLConnection.HTTP_OK) {
					String str = result.readBody();
					// A non-JSON body throws here, and the outer catch turns that into false even
					// though the server answered 200.
					JSONObject json = new JSONObject(str);
					try {
						// A field that is missing or not "1" turns the flag off; a missing field
						// throws and lands in the catch, which also sets it off.
						AdReport.setAdSwitch("1"
								.equals(json.getString("swich")));
					}catch (Exception e) {
						AdReport.setAdSwitch(false);
					}
					try {
						AdReport.setGdtSwitch("1".equals(json
								.getString("gdtSwitch")));
					} catch (Exception e) {
						AdReport.setGdtSwitch(false);
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (result != null) {
				result.release();
			}
		}
		return true;
	}

	// Re-sends cached error reports at most once every 30 minutes and deletes the ones that were sent.
	public static synchronized void postPendingErrors() {
		// As a static synchronized method, overlapping calls cannot send and delete the same
		// cached rows at the same time.
		SharedPreferences preferences = DisplayUtils.getSharedPreferences();
		long lastPostEroTime = preferences.getLong("lastPostEro", 0);

		long nowTime = System.currentTimeMillis();

		// 1800000 ms is 30 minutes; lastPostEro defaults to 0, so the first call goes ahead.
		if ((nowTime - lastPostEroTime) > 1800000L) {

			ErrorCacheStore store = new ErrorCacheStore();
			Map<String, String> map = store.loadErrorCache();
			if (map != null && !map.isEmpty()) {
				Set<String> localErrors = map.keySet();
				Iterator<String> iterator = localErrors.iterator();
				// Removing a failed id from the key set also removes it from map, so localErrors
				// ends up holding only the ids that were sent, and only those are deleted.
				while (iterator.hasNext()) {
					if (!postReport(map.get(iterator.next()))) {
						iterator.remove();
					}
				}
				store.deleteErrorCache(localErrors);
				// The time is recorded only when there was something to send, so an empty cache
				// does not start a new 30-minute wait.
				preferences.edit().putLong("lastPostEro", nowTime).commit();
			} else {
				AdLog.info("没有错误缓存！");
			}
		} else {
			AdLog.info("距离上次发送错误缓存的时间不足30分钟，上次时间："
					+ AdReport.formatTime(lastPostEroTime) + ""
					+ AdReport.formatTime(nowTime));
		}
	}

	@Override
	public String getKey() {
		return "";
	}

	@Override
	public TaskPolicy getPolicy() {
		return TaskPolicy.ADD_NEW;
	}

	@Override
	public void run() {
		if (report != null) {
			String erosMsg = report.toJson();
			if (postReport(erosMsg)) {
				postPendingErrors();
			} else {
				ErrorCacheStore store = new ErrorCacheStore();
				store.saveErrorCache(erosMsg);
			}
		}

	}

}
