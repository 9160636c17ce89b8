/*
 * Receives a failure as a text message plus a numeric code; AdStateChangListener builds on it.
 */
package com.zendalia.sdk.ad.asdkBase.common.listeners;

/**
 * 广告出错回调
 */
public interface AdErrorListener {
	void onAdError(String msg, int code);
}
