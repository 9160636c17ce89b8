/*
 * Shows one interstitial for a GDT ration. It prefers a native-ad dialog that matches the current
 * screen orientation and falls back to the GDT SDK interstitial. The atomic state is shared with
 * GdtInterstitialListener and takes these values: 1 idle, 2 native loading, 3 native ready, 4 SDK
 * loading, 5 SDK received. load claims state 1 for a single request, the listener moves the state
 * as callbacks arrive, and show uses up a ready ad by going back to 1.
 */
package com.obtatec.interstitial;

import android.app.Activity;

import com.obtatec.ad.cache.AdListener;
import com.obtatec.a.c.ration.AdPlaceRationManager;
import com.obtatec.ad.config.Ration;
import com.obtatec.nativead.InterNativeAd;
import com.obtatec.ad.util.AdLogger;
import com.obtatec.ad.util.DeviceInfo;
import com.qq.e.ads.interstitial.InterstitialAD;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public class GdtInterstitialAd extends InterstitialAd {

    InterstitialAD interstitialAd;
    /**
     * A field initializer builds this, so it already exists when the constructor body registers it
     * with the native and SDK ads.
     */
    private GdtInterstitialListener gdtListener = new GdtInterstitialListener(this);
    private WeakReference<Activity> activityRef;

    private InterNativeAd landscapeAd;
    private InterNativeAd portraitAd;
    AtomicInteger state = new AtomicInteger(1);

    protected GdtInterstitialAd(Activity activity, Ration ration,
                                AdPlaceRationManager placeRationManager, AdListener listener) {
        super(ration, listener, "GDTInterstitial");
        activityRef = new WeakReference<>(activity);
        // The landscape ration feeds the landscape ad and the portrait one the portrait ad. Either
        // may be missing and stay null.
        Ration nativeRation = placeRationManager.findLandscapeRation(ration);
        if (nativeRation != null) {
            landscapeAd = new InterNativeAd(activity, nativeRation, true);
            landscapeAd.setListener(gdtListener);
        }
        nativeRation = placeRationManager.findPortraitRation(ration);
        if (nativeRation != null) {
            portraitAd = new InterNativeAd(activity, nativeRation, false);
            portraitAd.setListener(gdtListener);
        }
        // The SDK interstitial is always created here, while each native ad stays null when no
        // matching ration is found.
        interstitialAd = new InterstitialAD(activity, appId, adPlaceId);
        interstitialAd.setADListener(gdtListener);
    }

    @Override
    protected void show() {
        Activity activity = activityRef.get();
        if (DeviceInfo.isActivityFinished(activity)) {
            cancel();
        } else {
            // The state goes back to 1 before the ad is shown, so a second show call finds no
            // ready ad and only logs.
            if (state.compareAndSet(5, 1)) {
                interstitialAd.show();
            } else if (state.compareAndSet(3, 1)) {
                if (DeviceInfo.isLandscape(activity)) {
                    landscapeAd.showAd();
                } else {
                    portraitAd.showAd();
                }
            } else {
                AdLogger.debug(logTag, "show error state = " + state);
            }
        }

    }

    @Override
    public void cancel() {
        super.cancel();
        // The listener is detached before destory so that no SDK callback reaches this ad while it
        // is being torn down.
        interstitialAd.setADListener(null);
        interstitialAd.destory();
        if (landscapeAd != null) {
            landscapeAd.destroy();
        }
        if (portraitAd != null) {
            portraitAd.destroy();
        }
        interstitialAd = null;
    }

    @Override
    protected void load() {
        Activity activity = activityRef.get();
        if (DeviceInfo.isActivityFinished(activity)) {
            cancel();
        } else {
            // Each compareAndSet from 1 claims the load, so only one request starts per idle
            // state: the native ad of the screen's orientation first, else the SDK ad.
            boolean lan = DeviceInfo.isLandscape(activity);
            if (lan && landscapeAd != null && state.compareAndSet(1, 2)) {
                landscapeAd.loadAd();
                AdLogger.debug(logTag, "loadAd screen is land");
            }
            if (!lan && portraitAd != null && state.compareAndSet(1, 2)) {
                portraitAd.loadAd();
            }
            // Example: if the native loadAd fails at once with 900 on the main thread, onFailed
            // has already moved the state from 2 to 4 and started the SDK load, so this check
            // fails.
            if (state.compareAndSet(1, 4)) {
                interstitialAd.loadAD();
            }
            // An SDK ad that was received but not yet shown is reported as ready again instead of
            // being loaded a second time.
            if (state.get() == 5) {
                gdtListener.onADReceive();
            }
            AdLogger.debug("GDTInterstitial", "loadAd error state in " + state.get());
        }
    }
}
