package com.obtatec.ad.splash2;

import android.view.View;

import com.obtatec.nativead.NativeAdListener;
import com.qq.e.ads.splash.SplashADListener;

/**
 * Routes both the native view callbacks and the SplashAD callbacks to the same owner events, so
 * either path reports fill and show, click, close and failure alike.
 */
class GdtSplashListener implements NativeAdListener, SplashADListener {
	final GdtSplashAd owner;

	GdtSplashListener(GdtSplashAd gdtSplashAd) {
		owner = gdtSplashAd;
	}

	@Override
	public void onADClicked() {
		owner.onClicked();
	}

	@Override
	public void onADDismissed() {
		owner.onClosed();
	}

	@Override
	public void onADPresent() {
		owner.onReceive();
		owner.onShow();
	}

	@Override
	public void onReady(int code) {
	}

	@Override
	public void onNoAD(int errorCode) {
		owner.onRequestFailed(errorCode);
	}

	@Override
	public void onClick(View view) {
		owner.onClicked();
	}

	@Override
	public void onClose(View view) {
		owner.onClosed();
	}

	@Override
	public void onExposed(View view) {
		owner.onReceive();
		owner.onShow();
	}

	@Override
	public void onFailed(int errorCode, View view) {
		owner.onRequestFailed(errorCode);
	}
}
