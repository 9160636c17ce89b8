package com.obtatec.sdk.ad.init;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obtatec.sdk.ad.api.callback.SplashCallback;
import com.obtatec.sdk.ad.asdkBase.internal.SdkConfig;
import com.obtatec.sdk.ad.asdkBase.internal.dex.DexManager;
import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;
import com.obtatec.sdk.ad.view.AdLauncher;
import com.obtatec.sdk.ad.view.SplashAd;

/**
 * Entry point of the SDK: init must run before any ad is built or shown.
 */
public final class AdInitializer {

    private AdInitializer() {
    }

    /**
     * A null context or an empty app id fails. DisplayUtils gets the context first, because
     * SdkConfig, AdLog and AdReport read it when they load; then the app id is set and the remote
     * code update is checked in the background.
     */
    public static boolean init(Context context, String appId) {
        if (context == null || TextUtils.isEmpty(appId)) {
            return false;
        }
        DisplayUtils.init(context);
        SdkConfig.setAppId(appId);
        DexManager.getInstance(context).startDexInit();
        return true;
    }

    /**
     * The context is checked first, so SdkConfig is not loaded before init.
     */
    public static boolean isInitialized() {
        return DisplayUtils.getContext() != null && !TextUtils.isEmpty(SdkConfig.appId);
    }

    public static void loadSplash(Activity activity, SplashAd splashAd, SplashCallback callback) {
        AdLauncher.showSplash(activity, splashAd, callback);
    }
}
