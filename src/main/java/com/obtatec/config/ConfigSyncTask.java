/*
 * Builds the config URL from the app key, the known version and the app version, fetches it with
 * HttpUtils, and parses the body with ConfigCache.parse. The callbacks only store the parsed
 * config in fetched; which listener method to call is decided once requestWithRetry returns.
 */
package com.obtatec.config;

import android.content.Context;
import android.net.Uri;

import com.obtatec.a.c.report.UrlFactory;
import com.obtatec.ad.cache.AdManager;
import com.obtatec.ad.cache.BaseJob;
import com.obtatec.ad.config.AdConfig;
import com.obtatec.ad.util.AdLogger;
import com.obtatec.ad.util.AppInfoHelper;
import com.obtatec.ad.util.DeviceInfo;
import com.obtatec.ad.util.HttpUtils;
import com.obtatec.callback.AdStateListener;
import com.obtatec.callback.HttpCallback;

import org.apache.http.HttpResponse;

/**
 * Fetches the app's ad config once per run. The result goes to the listener as onLoaded with a
 * newer config, onNoNewConfig when the server's version is not newer than verNo, and onSyncFailed
 * when the fetch or the parse fails.
 */
public class ConfigSyncTask extends BaseJob {
	private Context context;
	private AdStateListener listener;
	private long verNo;
	private AdConfig fetched;

	public ConfigSyncTask(Context context, AdStateListener listener, long verNo) {
		this.context = context;
		this.listener = listener;
		this.verNo = verNo;
	}

	@Override
	protected void execute() {
		// Cleared so a config from an earlier run of this job is never reported again.
		fetched = null;
		String url = UrlFactory.CONFIG_URL + "?appId=" + Uri.encode(AdManager.getAppKey()) + "&verNo="
				+ verNo + "&appVer=" + Uri.encode(AppInfoHelper.getAppVersionName(context));
		HttpUtils.requestWithRetry(url, new HttpCallback() {
			@Override
			public void onResponse(HttpResponse response) {
				try {
					// A read or parse error goes to onError, which only logs, so fetched stays
					// null and onSyncFailed follows.
					fetched = ConfigCache.parse(new String(
							DeviceInfo.readAllBytes(HttpUtils.getInputStream(response)), "UTF-8"));
				} catch (Exception e) {
					onError(e);
				}
			}

			@Override
			public void onError(Exception e) {
				AdLogger.logException("ConfigSyncTask", "sync", e);
			}
		}, 1, 0);
		if (fetched == null) {
			listener.onSyncFailed();
		} else if (fetched.getVerNo() > verNo) {
			listener.onLoaded(fetched);
		} else {
			listener.onNoNewConfig();
		}
	}
}
