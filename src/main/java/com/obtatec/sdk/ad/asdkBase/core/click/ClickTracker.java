/*
 * Handles the click step of a download ad. submitClick queues a DownloadAppTask, which fetches
 * ad.redirectUrl and passes the body to parseResponse. When "ret" is 0, parseResponse writes the
 * returned click id into tracker lists 2 to 4 and can replace ad.clickUrl with the destination
 * link. useRedirectLink copies clickUrl into redirectUrl and has to run before submitClick, since
 * the task reads redirectUrl.
 */
package com.obtatec.sdk.ad.asdkBase.core.click;

import android.text.TextUtils;

import com.obtatec.sdk.ad.asdkBase.internal.AdRequestInfo;
import com.obtatec.sdk.ad.asdkBase.internal.model.ThreadPools;
import com.obtatec.sdk.ad.asdkBase.core.report.AdReport;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickTracker {

	public static void submitClick(AdRequestInfo ad, ResultCallback callBack) {
		DownloadAppTask task = new DownloadAppTask(ad, callBack);
		// Every DownloadAppTask returns the same key, so all click tasks go to the pool that
		// ThreadPools returns for that one name.
		ThreadPools.getNamedPool(task.getKey()).execute(task);
	}

	public static void useRedirectLink(AdRequestInfo ad, JSONObject event) {

		ad.redirectUrl = ad.clickUrl;
	}

	private static void replaceClickId(String[] urls, String clickId) {
		if (urls != null && urls.length > 0) {
			for (int i = 0; i < urls.length; i++) {
				// Edits the array in place, so the caller's tracker list sees the new id; null
				// entries are skipped.
				if (urls[i] != null && urls[i].contains("${CLICKID}")) {
					urls[i] = urls[i].replace("${CLICKID}", clickId);
				}
			}
		}
	}

	public static boolean isValidResponse(int trackType, String url) {
		return trackType == 0
				&& AdReport.isGdtSwitchOn()
				&& ClickTracker.hasContent(url)
				&& "gionee_ad".equals("gionee_ad");
	}
	
	public static boolean parseResponse(AdRequestInfo ad,String response){
		try {
			JSONObject responseObject = new JSONObject(response);
			// A missing ret, data, dstlink or clickid key throws JSONException, which the catch
			// turns into false; a nonzero ret also gives false.
			int code = responseObject.getInt("ret");
			if (code == 0) {
				JSONObject data = responseObject.getJSONObject("data");
				String dstLink = data.getString("dstlink");
				String clickId = data.getString("clickid");
				if (!TextUtils.isEmpty(dstLink) || TextUtils.isEmpty(clickId)) {
					replaceClickId(ad.trackers.get(2),
							clickId);
					replaceClickId(ad.trackers.get(3),
							clickId);
					replaceClickId(ad.trackers.get(4),
							clickId);
					ad.clickUrl = dstLink;
				}
				// Returns true whenever ret is 0, whether or not the replacement branch above ran.
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean hasContent(String gdtClickUrl) {
		return !TextUtils.isEmpty(gdtClickUrl);
	}

	public static boolean hasClickIdPlaceholder(String[] trackers) {
		if (trackers != null && trackers.length > 0) {
			for (String track : trackers) {
				if (track != null && track.contains("${CLICKID}")) {
					return true;
				}
			}
		}
		return false;
	}
}
