/*
 * Extends HjAdListener with onAdReady, so interstitial listeners also get display, close and click
 * events.
 */
package com.zendalia.sdk.ad.ssp_sdk.listener;

/**
 * 插屏广告监听：loadAd() 后广告就绪时回调 onAdReady，再调用 showAd()
 */
public interface HjInsertAdListener extends HjAdListener {
	void onAdReady();
}
