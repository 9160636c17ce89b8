/*
 * Resolves one ad click on a pool thread. It GETs ad.redirectUrl, follows 301 and 302 Location
 * headers by recursion, and hands a 200 body to ClickTracker.parseResponse. On success it reports
 * the ad to the callback, otherwise null. Nothing is reported when ad.clickUrl is empty.
 */
package com.obtatec.sdk.ad.asdkBase.core.click;

import android.text.TextUtils;

import com.obtatec.sdk.ad.asdkBase.internal.AdRequestInfo;
import com.obtatec.sdk.ad.asdkBase.internal.model.KeyedTask;
import com.obtatec.sdk.ad.asdkBase.internal.model.TaskPolicy;
import com.obtatec.sdk.ad.asdkBase.core.config.HttpClientUtil;
import com.obtatec.sdk.ad.asdkBase.core.config.HttpResult;

import java.net.HttpURLConnection;

public class DownloadAppTask implements KeyedTask {

	private AdRequestInfo ad;
	
	private ResultCallback callback;

	public DownloadAppTask(AdRequestInfo ad, ResultCallback callback) {
		this.ad = ad;
		this.callback = callback;
	}

	@Override
	public void run() {
		if(ClickTracker.hasContent(ad.clickUrl)){
			String url = ad.redirectUrl;
			// The callback runs directly on this worker thread, not on the UI thread.
			if(followRedirect(url)){
				callback.onResult(ad);
			}else{
				callback.onResult(null);
			}
		}
	}

	/**
	 * Each redirect hop is a new request; its result is released in this call's finally only after
	 * the deeper call returns. Any status other than 200, 301 or 302 gives false.
	 */
	private boolean followRedirect(String url) {
		HttpResult result = null;
		try {
			result = HttpClientUtil.get(url);
			if (result != null) {
				int stateCode = result.getStatusCode();
				if (stateCode == HttpURLConnection.HTTP_OK) {
					String response = result.readBody();
					if(TextUtils.isEmpty(response)){
						return false;
					}
					return ClickTracker.parseResponse(ad,response);
				}else if(stateCode == HttpURLConnection.HTTP_MOVED_PERM || stateCode == HttpURLConnection.HTTP_MOVED_TEMP){
					String location = result.getLocation();
					if(TextUtils.isEmpty(location)){
						return false;
					}
					return followRedirect(location);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			if(result != null){
				result.release();
			}
		}
		return false;
	}

	@Override
	public String getKey() {
		// Constant key shared by every instance.
		return "GDTDownloadApp";
	}

	@Override
	public TaskPolicy getPolicy() {
		return TaskPolicy.ADD_NEW;
	}
}
