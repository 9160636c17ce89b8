/*
 * Static entry point of the ad SDK. init sets up the shared context, the app id, the User-Agent,
 * dex loading, the install receiver, and a download listener that fires tracking URLs. Every show
 * and request method checks isAdInit first and then hands off to NormalAdManager or the native ad
 * object; when the check fails it does nothing. onDestroy unregisters the receivers, clears
 * pending callbacks and releases the dex manager and thread manager. isDebug and isMonkeyTest read
 * flags from the SDK properties file once and cache them in static fields.
 */
package com.zendalia.sdk.ad.ssp_sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zendalia.sdk.ad.asdkBase.common.HjConfig;
import com.zendalia.sdk.ad.asdkBase.common.schedule.ThreadManager;
import com.zendalia.sdk.ad.asdkBase.common.sdkdexloader.HjDexManager;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdFileUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdLogUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjExceptionHandler;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjSystemUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjUIUtils;
import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.DownloadManager;
import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.HjDownLoadManager;
import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.HjDownloadItem;
import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.listener.HjDownloadStateListener;
import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.receiver.HjDownloadReceiver;
import com.zendalia.sdk.ad.asdkBase.core.track.TrackersTask;
import com.zendalia.sdk.ad.ssp_sdk.listener.HjAdListener;
import com.zendalia.sdk.ad.ssp_sdk.listener.HjNativeAdListener;
import com.zendalia.sdk.ad.ssp_sdk.normalAd.HjSplashAd;
import com.zendalia.sdk.ad.ssp_sdk.normalAd.NormalAdManager;

import java.util.Properties;

/**
 * 类描    述：唤聚SDK的入口管理类
 */
public final class HjAdManager {
    /**
     * Lazily read from the "zendalia_ad" properties and cached; null means not read yet. There is no
     * locking, so concurrent first calls may each read the file.
     */
    private static Boolean isDebug;
    /**
     * Uses the same lazy, unlocked caching as isDebug, for the isMonkeyTest key.
     */
    private static Boolean isMonkeyTest;

    /**
     * Private, so the class is used only through its static methods.
     */
    private HjAdManager() {
    }

    /**
     * SDK加载,在Application中加载
     *
     * @param mContext
     * @param appId
     * @return
     */
    public static boolean init(Context mContext, String appId) {
        // 全局异常捕获初始化
        HjExceptionHandler.initExceptionHandler(mContext);

        // false only when the context is null or the app id is empty. Otherwise it is true,
        // whatever the setup steps below do.
        boolean flag = true;
        if (mContext == null || TextUtils.isEmpty(appId)) {
            flag = false;
        } else {
            // HjUIUtils and the dex manager get the application context. The receiver and download
            // setup below receive the caller's context as passed.
            Context applicationContext = HjUIUtils.getApplicationContext(mContext);

            // 初始化公共的上下文对象
            HjUIUtils.init(applicationContext);

            // 初始化聚合平台ID
            HjConfig.init(appId);

            // 初始化User-Agent
            HjSystemUtils.initUsetAgent();

            // 初始化Dex
            HjDexManager.getInstance(applicationContext).initDex();

            // 广播初始化--安装结果的监听
            HjDownloadReceiver.registerReceiver(mContext);

            // 注册下载回调
            initDownloadTask(mContext);
        }

        return flag;
    }

    /**
     * 为下载任务增加监听
     *
     * @param mContext
     */
    private static void initDownloadTask(Context mContext) {
        HjDownLoadManager manager = HjDownLoadManager.getInstance(mContext);
        // Only onDownloadState does any work; the other callbacks are empty.
        manager.setListener(new HjDownloadStateListener() {

            @Override
            public void onOpened(HjDownloadItem item) {
            }

            @Override
            public void onInstalled(HjDownloadItem item) {
            }

            @Override
            public void onDownloaded(HjDownloadItem item) {
            }

            @Override
            public void onDownloadStop(HjDownloadItem item) {
            }

            @Override
            public void onDownloadStart(HjDownloadItem item) {
            }

            @Override
            public void onDownloading(HjDownloadItem item) {
            }

            @Override
            public void onDownloadError(HjDownloadItem item, int errorCode,
                                        String errorMsg) {

            }

            @Override
            public void onDownloadState(String installed_trackers) {
                // Expects a bracketed, comma-separated list. "[u1,u2]" becomes "u1,u2" and then
                // two tasks, one per URL. Null, empty or "[]" is logged and ignored.
                if (TextUtils.isEmpty(installed_trackers)
                        || "[]".equals(installed_trackers)) {
                    HjAdLogUtils.d("监播地址为空");
                    return;
                }
                // Strings of two characters or fewer are also dropped here.
                if (installed_trackers.length() > 2) {
                    installed_trackers = installed_trackers.replace("[", "")
                            .replace("]", "");

                    String url[] = installed_trackers.split(",");
                    for (int i = 0; i < url.length; i++) {
                        // Uses the URL-only constructor, so the track type is -1 and no listener
                        // is set. Failed URLs are still saved for a retry by the task itself.
                        TrackersTask t = new TrackersTask(url[i]);
                        ThreadManager.getLongPool().execute(t);
                    }

                }

            }
        });

    }

    /**
     * 加载闪屏广告（只可用于SPLASH正常广告加载）
     *
     * @param activity
     * @param ad
     */
    public static void showSplashAd(Activity activity, HjSplashAd ad) {
        // Delegates with a null listener.
        showSplashAd(activity, ad, null);
    }

    /**
     * 加载闪屏广告（只可用于SPLASH正常广告加载）
     *
     * @param activity
     * @param ad
     * @param listener
     */
    public static void showSplashAd(Activity activity, HjSplashAd ad,
                                    HjAdListener listener) {

        // When the SDK is not initialised, nothing is shown and no callback is made.
        if (isAdInit()) {
            NormalAdManager.showSplashAd(activity, ad, listener);
        }
    }

    /**
     * 加载闪屏广告
     *
     * @param activity 宿主Activity
     * @param cls      闪屏广告承载Activity
     * @param adId
     */
    public static void showSplashAd(Activity activity,
                                    Class cls, String adId) {
        // Delegates with a null listener.
        showSplashAd(activity, cls, adId, null);
    }

    /**
     * 加载闪屏广告
     *
     * @param activity 宿主Activity
     * @param cls      闪屏广告承载Activity
     * @param adId
     * @param listener
     */
    public static void showSplashAd(Activity activity,
                                    Class cls, String adId,
                                    HjAdListener listener) {
        // Skipped entirely when isAdInit is false.
        if (isAdInit()) {
            NormalAdManager.showSplashAd(activity, cls, adId, listener);
        }
    }

    /**
     * 加载插屏广告
     *
     * @param activity
     * @param adDataStr
     */
    public static void showInsertAdView(Activity activity, String adDataStr) {
        // Delegates with a null listener.
        showInsertAdView(activity, adDataStr, null);
    }

    /**
     * 加载插屏广告
     *
     * @param activity
     * @param adDataStr
     * @param adEventLsn 广告展示过程监听
     */
    public static void showInsertAdView(Activity activity, String adDataStr,
                                        HjAdListener adEventLsn) {
        if (isAdInit()) {
            NormalAdManager.showInsertAdView(activity, adDataStr, adEventLsn);
        }
    }

    /**
     * 加载Banner广告
     *
     * @param activity
     * @param adDataStr
     * @param type
     */
    public static void showBanner(Activity activity, String adDataStr, int type) {
        // Passes type through unchanged, with a null listener.
        showBanner(activity, adDataStr, type, null);
    }

    /**
     * 加载Banner广告
     *
     * @param activity
     * @param adDataStr
     * @param type
     * @param adEventLsn 广告展示过程监听
     */
    public static void showBanner(Activity activity, String adDataStr,
                                  int type, HjAdListener adEventLsn) {
        if (isAdInit()) {
            NormalAdManager.showBanner(activity, adDataStr, type, adEventLsn);
        }
    }

    public static void reqNativeAd(HjNativeAd nativeAd, HjNativeAdListener listener) {
        // A null nativeAd is ignored. The listener is passed on as given, even when it is null.
        if (isAdInit() && nativeAd != null) {
            nativeAd.requestAd(listener);
        }
    }

    public static void onDestroy() {
        // The whole teardown is skipped when isAdInit is false.
        if (isAdInit()) {

            // 下载安装广播解注册
            DownloadManager.AppInstallBroadcast.unregisterReceiver(HjUIUtils
                    .getContext());

            // 清空所有的异步任务
            HjUIUtils.removeCallbacks(null);

            // After the callbacks are cleared, the dex manager is released and ThreadManager is
            // shut down. The download receiver registered in init is unregistered last.
            HjDexManager.getInstance(HjUIUtils.getContext()).relase();

            ThreadManager.onDestroy();

            HjDownloadReceiver.unregisterReceiver(HjUIUtils.getContext());
        }
    }

    /**
     * 判断当前广告是否初始化，在SDK加载函数{@link #init(Context, String)}中
     * 的初始化SDK动作执行后才能获得SDK正确的初始化
     *
     * @return true 初始化完成 false 未初始化完成
     */
    public static boolean isAdInit() {
        boolean isAdInit;

        // Ready means both a shared context and a non-empty app id are present. Otherwise the
        // missing state is logged at info level on every check.
        if (HjUIUtils.getContext() == null
                || TextUtils.isEmpty(HjConfig.mAppId)) {
            Log.i("zendalia_ad", "未初始化！HjUIUtils.getContext()=="
                    + HjUIUtils.getContext());
            isAdInit = false;
        } else {
            isAdInit = true;
        }
        return isAdInit;

    }

    /**
     * 测试环境下可调用的函数，主动制造一次崩溃，查看重启后的广告容错机制
     */
    public static void crashTest() {
        // Runs only when HjConfig reports debug or joint-debug mode. The null dereference then
        // throws NullPointerException on the calling thread; in any other mode the method returns
        // quietly.
        if (HjConfig.isDebug() || HjConfig.isJointDebug()) {
            String s = null;
            s.toString();
        }

    }

    /**
     * 测试环境下调用
     *
     * @return
     */
    public static boolean isDebug(Context context) {
        // Reads isDebug=1 from "zendalia_ad" once; a missing file or key means false. The context of
        // the first call decides the cached value.
        if (isDebug == null) {
            Properties pro = HjAdFileUtils.getProperties(context, "zendalia_ad");
            if (pro != null) {
                // Only the exact value "1" turns the flag on; any other value, such as "true",
                // gives false.
                isDebug = TextUtils.equals("1", pro.getProperty("isDebug", "0"));
            } else {
                isDebug = false;
            }

        }
        return isDebug;
    }

    /**
     * monkey测试环境下调用
     *
     * @return
     */
    public static boolean isMonkeyTest(Context context) {
        // Read once and then cached. A missing file or key gives false, and the context of the
        // first call decides the value.
        if (isMonkeyTest == null) {
            Properties pro = HjAdFileUtils.getProperties(context, "zendalia_ad");
            if (pro != null) {
                // As with isDebug, only the exact value "1" turns the flag on.
                isMonkeyTest = TextUtils.equals("1", pro.getProperty("isMonkeyTest", "0"));
            } else {
                isMonkeyTest = false;
            }

        }
        return isMonkeyTest;
    }

}
