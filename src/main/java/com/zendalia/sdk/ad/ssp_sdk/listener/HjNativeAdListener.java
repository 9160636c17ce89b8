/*
 * Receives the NativeResponse list built in HjNativeAd.onAdReach, or errors through
 * AdErrorListener when no ad is native.
 */
package com.zendalia.sdk.ad.ssp_sdk.listener;

import com.zendalia.sdk.ad.asdkBase.common.listeners.AdErrorListener;
import com.zendalia.sdk.ad.ssp_sdk.HjNativeAd;

import java.util.List;

/**
 * 原生广告监听：在主线程收到广告列表
 */
public interface HjNativeAdListener extends AdErrorListener {
	void onNativeAdLoaded(List<HjNativeAd.NativeResponse> ads);
}
