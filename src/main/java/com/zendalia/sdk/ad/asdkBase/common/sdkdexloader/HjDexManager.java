/*
 * One process-wide instance hands out a new HjAdController on every getAdControl call. initDex
 * runs a single update check on a dedicated single-thread pool when the stored switch allows it.
 * The check sends the SDK version, channel and app id to the update URL. On HTTP 200 it stores
 * whether the JSON field need_update equals 1 under dex_need_update in the SDK preferences.
 */
package com.zendalia.sdk.ad.asdkBase.common.sdkdexloader;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendalia.sdk.ad.asdkBase.common.ConstantPool;
import com.zendalia.sdk.ad.asdkBase.common.HjConfig;
import com.zendalia.sdk.ad.asdkBase.common.interfaces.AdControlInterface;
import com.zendalia.sdk.ad.asdkBase.common.listeners.AdStateChangListener;
import com.zendalia.sdk.ad.asdkBase.common.schedule.ThreadManager;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdLogUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjUIUtils;
import com.zendalia.sdk.ad.asdkBase.core.adProxy.HjAdController;
import com.zendalia.sdk.ad.asdkBase.core.net.http.HttpHelper;
import com.zendalia.sdk.ad.asdkBase.core.net.http.HttpUrlSetting;

import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * Stand-in for the SDK's code update service: it asks the ad server whether a newer SDK exists and
 * records the answer, but loads no remote code; the ad controller is always the local HjAdController.
 */
public class HjDexManager {
	private static HjDexManager instance;

	/**
	 * The context argument is not read; the instance is created lazily under the class lock.
	 */
	public static synchronized HjDexManager getInstance(Context context) {
		if (instance == null) {
			instance = new HjDexManager();
		}
		return instance;
	}

	public AdControlInterface getAdControl(Context context, String slotId, AdStateChangListener listener) {
		return new HjAdController(context, slotId, listener);
	}

	/** 更新开关打开时向服务器检查更新 */
	public void initDex() {
		final SharedPreferences sp = HjUIUtils.getSp();
		// A stored switch value takes precedence; HjConfig.UPDATA applies only while the key has
		// never been written.
		if (!sp.getBoolean(ConstantPool.DEX_UPDATE_SWICH, HjConfig.UPDATA)) {
			return;
		}
		ThreadManager.getSinglePool("HjDexUpdate").execute(new Runnable() {
			@Override
			public void run() {
				HttpHelper.HttpResult result = null;
				try {
					result = HttpHelper.get(String.format(HttpUrlSetting.CHECK_UPDATE, HjConfig.SDK_VERSION,
							HjConfig.SDK_CHANNEL, HjConfig.mAppId));
					if (result != null && result.getCode() == HttpURLConnection.HTTP_OK) {
						JSONObject json = new JSONObject(result.getString());
						// A missing or non-numeric need_update reads as 0 and stores false. commit
						// writes synchronously on this worker thread.
						sp.edit().putBoolean("dex_need_update", json.optInt("need_update") == 1).commit();
					}
				} catch (Exception e) {
					// Network and JSON failures are only logged, and the previously stored flag
					// stays as it was.
					HjAdLogUtils.w(e);
				} finally {
					if (result != null) {
						result.close();
					}
				}
			}
		});
	}

	public void relase() {
	}
}
