/*
 * Starts a splash ad after checking that the SDK is initialised; a null activity or ad is reported
 * to the callback with code -1281, or logged when there is no callback.
 */
package com.obtatec.sdk.ad.view;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.obtatec.sdk.ad.init.AdInitializer;
import com.obtatec.sdk.ad.api.callback.SplashCallback;
import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;

public final class AdLauncher {
    static void checkInit() {
        // Throws an unchecked exception while AdInitializer reports the SDK as not initialised, so
        // showSplash fails before touching its arguments.
        if (!AdInitializer.isInitialized()) throw new RuntimeException("HjAdManager.init() not call");
    }


    /**
     * Starts the intent two seconds later through DisplayUtils.postDelayed and skips it if the
     * activity is finishing by then; a null argument makes it a no-op.
     */
    private static void launchDelayed(final Activity activity, final Intent intent) {
        if (activity == null || intent == null) return;
        DisplayUtils.postDelayed(new Runnable() {
            public void run() {
                if (!activity.isFinishing())
                    activity.startActivity(intent);
            }
        }, 2000L);
    }


    public static void showSplash(Activity activity, final SplashAd splashAd, SplashCallback callBack) {
        checkInit();
        if (activity == null || splashAd == null) {
            if (callBack != null) {
                callBack.onError("参数中有空参！", -1281);
            } else {
                Log.w("HjAdManager", "参数中有空参！");
            }

            if (splashAd != null) {
                launchDelayed(activity, splashAd.launchIntent);
            }


            return;
        }
        // The listener is set before the request, so errors raised by the request reach callBack.
        splashAd.setListener(callBack);
        splashAd.requestAd();

    }


}
