/*
 * Static entry points that check the SDK has been initialised, validate their arguments and then
 * build, configure and show a splash, interstitial or banner ad. Each method throws from
 * chackAdinit before anything else if initialisation has not happened. When splash arguments are
 * invalid the error goes to the listener, or to the log when there is none, and the user is still
 * sent to the target Activity after a two second delay. Interstitial and banner calls with bad
 * arguments only log a warning.
 */
package com.zendalia.sdk.ad.ssp_sdk.normalAd;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.zendalia.sdk.ad.asdkBase.common.ConstantPool;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjUIUtils;
import com.zendalia.sdk.ad.ssp_sdk.HjAdManager;
import com.zendalia.sdk.ad.ssp_sdk.listener.HjAdListener;

/***
 * 和框架对接信息管理类
 *
 */
public final class NormalAdManager {
    public static final String TAG = "HjAdManager";


    /**
     * 加载并展示开屏广告
     *
     * @param activity     启动activity
     * @param splashAd     广告对象
     * @param hjAdListener 事件监听
     */
    public static void showSplashAd(Activity activity, HjSplashAd splashAd, HjAdListener hjAdListener) {
        chackAdinit();
        if (activity != null && splashAd != null) {
            splashAd.setHjAdListener(hjAdListener);
            splashAd.loadAndshowAd();
        } else {
            if (hjAdListener != null) {
                hjAdListener.onAdError("参数中有空参！", ConstantPool.EroType.PARAMS_ERO);
            } else {
                Log.w(TAG, "参数中有空参！");
            }
            // With no splash object there is no target intent, so no jump is scheduled.
            if (splashAd != null)
                loopActivity(activity, splashAd.loopIntent);
        }
    }

    /**
     * 加载并展示开屏广告
     *
     * @param activity      启动activity
     * @param loopActivity  目标跳转activity
     * @param splashId      广告id
     * @param hjAdListener  事件监听
     */
    public static void showSplashAd(Activity activity, Class loopActivity, String splashId, HjAdListener hjAdListener) {
        chackAdinit();
        if (activity != null && !TextUtils.isEmpty(splashId)) {
            HjSplashAd splash = new HjSplashAd(activity, loopActivity, splashId);
            splash.setHjAdListener(hjAdListener);
            splash.loadAndshowAd();
        } else {
            if (hjAdListener != null) {
                hjAdListener.onAdError("参数中有空参！", ConstantPool.EroType.PARAMS_ERO);
            } else {
                Log.w(TAG, "参数中有空参！");
            }
            // The fallback intent is built only when both the Activity and the target class are
            // present.
            loopActivity(activity, activity != null && loopActivity != null ? new Intent(activity, loopActivity) : null);
        }
    }

    /* 默认2秒 直接跳转 */
    private static void loopActivity(final Activity activity, final Intent intent) {
        if (activity != null && intent != null)
            HjUIUtils.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Skips the start if the Activity is already finishing when the delay ends.
                    if (!activity.isFinishing())//防止启动第二个activity的时候第一个还没finish
                        activity.startActivity(intent);
                }
            }, 2000);
    }

    /**
     * 展示插屏广告
     *
     * @param activity 启动activity
     * @param adId     广告Id
     */
    public static void showInsertAdView(Activity activity, String adId, HjAdListener hjAdListener) {
        chackAdinit();
        if (activity != null && !TextUtils.isEmpty(adId)) {
            HjInsertAd ad = new HjInsertAd(activity, adId);
            ad.setHjAdListener(hjAdListener);
            ad.loadAndshowAd();
        } else {
            // The listener is not notified here, unlike the splash paths.
            Log.w(TAG, "参数中有空参！");
        }
    }

    /**
     * 展示banner 广告
     *
     * @param activity        启动activity
     * @param adId            广告Id
     * @param gravity         对齐方式
     */
    public static void showBanner(Activity activity, String adId, int gravity, HjAdListener hjAdListener) {
        chackAdinit();
        if (activity != null && !TextUtils.isEmpty(adId)) {
            HjBannerAd bannerAd = new HjBannerAd(activity, adId);
            if (hjAdListener != null)
                bannerAd.setHjAdListener(hjAdListener);
            HjBannerAd.HjBannerAdView adView = bannerAd.getAdView();
            FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lParams.gravity = gravity;
            // Adds the banner over the existing content, sized to its content and placed by the
            // given gravity.
            activity.addContentView(adView, lParams);
        } else {
            Log.w(TAG, "参数中有空参！");
        }
    }

    static void chackAdinit() {
        if (!HjAdManager.isAdInit()) {
            // Unchecked, so every public method here fails at its first line until init has run.
            throw new RuntimeException("HjAdManager.init() not call");
        }
    }

}
