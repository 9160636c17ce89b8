/*
 * Bridges the platform loader's callbacks, which use a different interface also named
 * NativeAdListener, into NativeAd's state. A received list moves 2 to 3 and starts the first
 * image, and a failed request moves 2 to 1 and reports the code. The other callbacks, except
 * onAdError, do nothing here.
 */
package com.obtatec.nativead;

import com.obtatec.ad.cache.AdPlatform;
import com.obtatec.ad.cache.NativeAdListener;
import com.obtatec.ad.nativ.GioneeNativeAdDataHolder;
import com.obtatec.ad.util.AdLogger;

import java.util.List;

class NativeAdLoadAdapter implements NativeAdListener {

    final NativeAd owner;

    NativeAdLoadAdapter(NativeAd owner) {
        this.owner = owner;
    }

    @Override
    public void onReceiveAdInternal(AdPlatform adPlatform,
                                    List<GioneeNativeAdDataHolder> ads) {
        // A list that arrives after the timeout has already set the state back to 1 fails this
        // check and is dropped.
        if (owner.state.compareAndSet(2, 3)) {
            owner.adList = ads;
            owner.loadImage();
        } else {
            AdLogger.debug(owner.logTag, "onReceiveAdInternal error state = " + owner.state.get());
        }

    }

    @Override
    public void onDisplayAdInternal(AdPlatform adPlatform, GioneeNativeAdDataHolder ad) {

    }

    @Override
    public void onClosedAdInternal(AdPlatform adPlatform) {

    }

    @Override
    public void onDisplayAdInternal(AdPlatform adPlatform) {

    }

    @Override
    public void onClickInternal(AdPlatform adPlatform) {

    }

    @Override
    public void onClickInternal(AdPlatform adPlatform, GioneeNativeAdDataHolder ad) {

    }

    @Override
    public void onReceiveAdInternal(AdPlatform adPlatform) {

    }

    @Override
    public void onFailedReceiveAdInternal(int errorCode, AdPlatform adPlatform) {
        if (owner.state.compareAndSet(2, 1)) {
            owner.notifyAdFailed(errorCode);
        } else {
            AdLogger.debug(owner.logTag, "onFailedReceiveAdInternal error state = " + owner.state.get());
        }
    }

    @Override
    public void onAdError(AdPlatform adPlatform, GioneeNativeAdDataHolder ad, int errorCode) {
        // Reported in any state, unlike the receive and failed-receive callbacks.
        owner.notifyAdFailed(errorCode);
    }

}
