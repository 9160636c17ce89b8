/*
 * Holds the app section of the request. App id and package name come from the caller when
 * non-empty and otherwise from SdkConfig, while channel and version always come from SdkConfig.
 */
package com.obtatec.sdk.ad.asdkBase.core.request;

import android.text.TextUtils;

import com.obtatec.sdk.ad.asdkBase.internal.SdkConfig;

class AppInfo2 {

	/**
	 * 应用ID
	 */
	String appId;

	/**
	 * 渠道号
	 */
	String channelId;

	/**
	 * 应用版本
	 */
	String appVersion;

	/**
	 * 应用包名
	 */
	String packageName;

	public AppInfo2(String appId, String packageName) {
		if (TextUtils.isEmpty(appId)) {
			this.appId = SdkConfig.appId;
		} else {
			this.appId = appId;
		}

		if (TextUtils.isEmpty(packageName)) {
			this.packageName = SdkConfig.packageName;
		} else {
			this.packageName = packageName;
		}

		channelId = SdkConfig.channelId;
		appVersion = SdkConfig.appVersion;
	}
}
