/*
 * Adds display, close and click events, carrying a close type and an interaction type, to the
 * error callbacks of AdErrorListener.
 */
package com.zendalia.sdk.ad.ssp_sdk.listener;

import com.zendalia.sdk.ad.asdkBase.common.listeners.AdErrorListener;

/**
 * 开屏、插屏、横幅广告的事件监听
 */
public interface HjAdListener extends AdErrorListener {
	void onDisplayAd();

	void onCloseAd(int closeType);

	void onClickAd(int interactionType);
}
