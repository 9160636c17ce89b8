package com.obtatec.nativead;

import com.obtatec.ad.util.AdLogger;
import com.obtatec.ad.util.DeviceInfo;

/**
 * Receives lifecycle calls from the ad view. onShown reports an exposure, onClosed handles the
 * close, and onClicked reports a click, each going by the body below.
 */
class NativeAdController implements AdLifecycle {

    final NativeAd owner;

    NativeAdController(NativeAd owner) {
        this.owner = owner;
    }

    @Override
    public void onShown() {
        // Exposure and click are reported only while the ad is showing (state 6). They use the
        // holder whose image was loaded.
        if (owner.state.get() == 6) {
            owner.currentHolder.onExposured(owner.getAdView());
            notifyRendered();
        }
    }

    @Override
    public void onClosed() {
        // With a non-empty list, a showing ad's head is dropped and the state goes back to 3, so
        // the next loadAd takes the image path. With an empty list it goes to 1 for a new request.
        if (owner.adList.size() == 0) {
            if (!owner.state.compareAndSet(6, 1)) {
                AdLogger.debug(owner.logTag, "onClosedAdInternal ad size is 0, error state = " + owner.state.get());
            }
        } else {
            if (!owner.state.compareAndSet(6, 3)) {
                AdLogger.debug(owner.logTag, "onClosedAdInternal error state = " + owner.state.get());
            } else {
                owner.adList.remove(0);
            }
        }
        // The ad is dismissed before the listener hears of the close.
        owner.dismiss();
        owner.notifyAdClosed();
    }

    @Override
    public void onClicked() {
        if (owner.state.get() == 6) {
            owner.currentHolder.onClicked(owner.getAdView());
            notifyClicked();
        }
    }

    /**
     * 广告曝光通知
     */
    public void notifyRendered() {
        // Same main-thread rule as NativeAd: the listener is read once and posted when off the
        // main thread.
        NativeAdListener nativeAdListener = owner.listener;
        if (nativeAdListener != null) {
            if (DeviceInfo.isMainThread()) {
                nativeAdListener.onExposed(owner.adView);
            } else {
                DeviceInfo.postToMain(new NotifyAdExposedTask(this, nativeAdListener));
            }
        }
    }

    /**
     * 广告点击通知
     */
    public void notifyClicked() {
        NativeAdListener nativeAdListener = owner.listener;
        if (nativeAdListener != null) {
            if (DeviceInfo.isMainThread()) {
                nativeAdListener.onClick(owner.getAdView());
            } else {
                DeviceInfo.postToMain(new NotifyAdClickTask(this, nativeAdListener));
            }
        }
    }
}
