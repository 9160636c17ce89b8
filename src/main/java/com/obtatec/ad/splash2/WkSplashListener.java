/*
 * Forwards WK SDK splash callbacks to the owning WkSplashAd, turning a shown ad into both a
 * receive and a show event and dropping the close reason, interaction type and failure message.
 */
package com.obtatec.ad.splash2;

import com.obtatec.sdk.ad.api.callback.SplashCallback;

class WkSplashListener implements SplashCallback {
	final WkSplashAd owner;

	WkSplashListener(WkSplashAd wkSplashAd) {
		owner = wkSplashAd;
	}

	@Override
	public void onAdShow() {
		owner.onReceive();
		owner.onShow();
	}

	@Override
	public void onAdClosed(int reason) {
		owner.onClosed();
	}

	@Override
	public void onAdFailed(String message, int errorCode) {
		owner.onRequestFailed(errorCode);
	}

	@Override
	public void onAdClicked(int interactionType) {
		owner.onClicked();
	}
}
