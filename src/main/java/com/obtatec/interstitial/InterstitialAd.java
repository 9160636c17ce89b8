/*
 * Base class for interstitial ads. A factory builds the GDT or WK subclass from the ration's
 * platform. The public loadSafely and showSafely methods guard the protected load and show behind
 * the inherited cancelled flag.
 */
package com.obtatec.interstitial;

import android.app.Activity;

import com.obtatec.ad.cache.AdListener;
import com.obtatec.ad.cache.AdPlatform;
import com.obtatec.ad.cache.BaseAd;
import com.obtatec.a.c.ration.AdPlaceRationManager;
import com.obtatec.ad.config.Ration;
import com.obtatec.exception.UnsupportedPlatformException;
import com.obtatec.ad.util.AdLogger;

public abstract class InterstitialAd extends BaseAd {

    protected InterstitialAd(Ration ration, AdListener adListener, String logTag) {
        super(ration, adListener, logTag);
    }

    public static InterstitialAd create(Activity activity, Ration ration,
                                        AdPlaceRationManager placeRationManager, AdListener listener) throws UnsupportedPlatformException {
        InterstitialAd provider;
        AdPlatform platform = ration.getPlatform();
        // A null platform makes this enum switch throw NullPointerException, not
        // UnsupportedPlatformException.
        switch (platform) {
            case GDT:
                // Only GDT takes the rations manager, which it uses to look up its landscape and
                // portrait native rations.
                provider = new GdtInterstitialAd(activity, ration, placeRationManager, listener);
                break;
            case WK:
                provider = new WkInterstitialAd(activity, ration, listener);
                break;
            default:
                throw new UnsupportedPlatformException("not support this platform " + ration.getPlatform());
        }
        return provider;
    }

    protected abstract void show();

    protected abstract void load();

    public void loadSafely() {
        // After cancellation, load and show are skipped with only a debug log, so callers don't
        // need their own check.
        if (cancelled) {
            AdLogger.debug(logTag, "loadAdSafety false, already destroyed");
        } else {
            load();
        }
    }

    public void showSafely() {
        if (cancelled) {
            AdLogger.debug(logTag, "showSafety false, already destroyed");
        } else {
            show();
        }
    }
}
