/*
 * Loads a list of native ads through a platform loader, downloads the image of the list's head and
 * draws it into an ad view. An atomic state drives the flow: 1 idle, 2 requesting, 3 list held, 4
 * image loading, 5 image ready, 6 shown. NativeAdLoadAdapter, ImageLoadCallback and
 * LoadTimeoutTask move the state as results arrive, and NativeAdController handles exposure, click
 * and close. Listener calls are made directly on the main thread or posted through
 * DeviceInfo.postToMain. After destroy, loads and shows fail with 900.
 */
package com.obtatec.nativead;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obtatec.ad.config.Ration;
import com.obtatec.exception.UnsupportedPlatformException;
import com.obtatec.ad.nativ.GioneeNativeAdDataHolder;
import com.obtatec.nativead.platform.GdtAdData;
import com.obtatec.nativead.platform.NativeAdPlatform;
import com.obtatec.ad.skipview.SkipAdLayout;
import com.obtatec.ad.util.AdLogger;
import com.obtatec.ad.util.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class NativeAd {

    /**
     * Three fixed threads are shared by every NativeAd. Because the queue is unbounded, image jobs
     * wait in line instead of being rejected while the pool is running.
     */
    protected final static ExecutorService executor = new ThreadPoolExecutor(
            3, 3, 3, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(),
            Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());

    /**
     * Each ad has one timeout task, so destroy can remove it from the main-thread queue.
     */
    private LoadTimeoutTask timeoutTask = new LoadTimeoutTask(this);
    private boolean landscape = false;
    Bitmap bitmap; //组件缓存大图，等待展示
    protected int index = -1;
    AtomicBoolean active = new AtomicBoolean(false);
    /**
     * Pending image jobs keyed by url, so destroy can cancel them.
     */
    Map<String, ImageLoadTask> imageTasks = new ConcurrentHashMap<>(10);
    protected String logTag = "GnNativeAd";
    long loadStartNanos = -1L; // 广告开始加载时间
    protected int adCount = 3; //默认广告数量
    SkipAdLayout adView;
    private com.obtatec.ad.cache.NativeAdListener loadListener = new NativeAdLoadAdapter(this);
    private AdLifecycle interactionListener = new NativeAdController(this);
    protected NativeAdPlatform loader;
    protected long timeoutMillis = 2000L; //2秒超时
    protected boolean showWhenReady = false; //是否立即显示
    NativeAdListener listener;
    protected WeakReference<Activity> activityRef;
    GioneeNativeAdDataHolder currentHolder; //当前展示广告
    List<GioneeNativeAdDataHolder> adList = new ArrayList<>(5);
    protected Ration ration;
    protected AtomicInteger state = new AtomicInteger(1);

    public NativeAd(final Activity context,
                    final Ration ration, boolean landscape) {
        this.ration = ration;
        activityRef = new WeakReference<>(context);
        // If the platform is unsupported, active stays false and adView stays null, so loadAd and
        // showAd only report 900.
        try {
            AdLogger.debug(logTag, "ad place id = " + ration.getAdIdValue());
            loader = NativeAdPlatform.create(context, ration, loadListener);
            // createAdView runs before the subclass constructor body, so an override must not use
            // subclass fields.
            adView = createAdView(context);
            getAdView().setListener(interactionListener);
            this.landscape = landscape;
            this.active.set(true);
        } catch (UnsupportedPlatformException e) {
            e.printStackTrace();
        }
    }

    final void loadImage() {
        if (state.compareAndSet(3, 4)) {
            // Always takes the head of the list. NativeAdController.onClosed removes the head
            // after a show, so the next call takes the following ad.
            currentHolder = adList.get(0);
            // The cast requires every holder in the list to be a GdtAdData; any other type throws
            // ClassCastException.
            String url = ((GdtAdData) currentHolder).getImageUrl();
            ImageLoadTask task = new ImageLoadTask(this, url);
            executor.submit(task);
            imageTasks.put(url, task);
        } else {
            AdLogger.debug(logTag, "loadImage error state  = " + state.get());
        }

    }

    protected abstract BitmapFactory.Options decodeOptions();

    protected abstract SkipAdLayout createAdView(Context context);

    final void notifyAdClosed() {
        // The listener is read once into a local. A concurrent destroy nulls the field, and this
        // keeps the call from seeing that change; a posted task also keeps this listener.
        final NativeAdListener nativeAdListener = this.listener;
        if (nativeAdListener != null) {
            if (DeviceInfo.isMainThread()) {
                nativeAdListener.onClose(getAdView());
            } else {
                DeviceInfo.postToMain(new NotifyAdCloseTask(this, nativeAdListener));
            }
        }
    }

    final void notifyAdReady() {
        final NativeAdListener nativeAdListener = this.listener;
        if (nativeAdListener != null) {
            if (DeviceInfo.isMainThread()) {
                nativeAdListener.onReady(1);
            } else {
                DeviceInfo.postToMain(new NotifyAdReadyTask(this, nativeAdListener));
            }
        }
    }

    /**
     * 关闭广告
     */
    protected void dismiss() {
    }

    /**
     * 广告失败
     */
    public void notifyAdFailed(final int errorCode) {
        final NativeAdListener nativeAdListener = this.listener;
        if (nativeAdListener != null) {
            if (DeviceInfo.isMainThread()) {
                nativeAdListener.onFailed(errorCode, getAdView());
            } else {
                DeviceInfo.postToMain(new NotifyAdFailedTask(this, nativeAdListener, errorCode));
            }
        }

    }

    public void setTimeoutMillis(long time) {
        // Takes effect on the next loadAd, which is where the timeout is posted.
        timeoutMillis = time;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    protected SkipAdLayout getAdView() {
        return adView;
    }

    public void loadAd() {
        if (!active.get()) {
            notifyAdFailed(900);
        } else if (state.compareAndSet(1, 2)) {
            // Both load branches clear the old holder and bitmap and post a timeout, which is
            // measured from loadStartNanos.
            loadStartNanos = System.nanoTime();
            DeviceInfo.postToMainDelayed(timeoutTask, timeoutMillis);
            currentHolder = null;
            bitmap = null;
            loader.loadAdSafety(adCount);
        } else if (state.get() == 3) {
            loadStartNanos = System.nanoTime();
            DeviceInfo.postToMainDelayed(timeoutTask, timeoutMillis);
            currentHolder = null;
            bitmap = null;
            loadImage();
        } else {
            AdLogger.debug(logTag, "load ad error state " + state);
        }

    }

    /**
     * 渲染广告
     */
    public void showAd() {
        AdLogger.logError(logTag, "showAd");
        if (!active.get()) {
            notifyAdFailed(900);
        } else {
            Activity activity = activityRef.get();
            if (DeviceInfo.isActivityFinished(activity)) {
                destroy();
            } else if ((DeviceInfo.isLandscape(activity) && landscape)
                    || (!DeviceInfo.isLandscape(activity) && !landscape)) {
                // Reached only when the screen orientation matches the landscape flag the ad was
                // built with; a mismatch reports 903 instead.
                if (state.compareAndSet(5, 6)) {
                    renderAd();
                } else {
                    AdLogger.logError(logTag, "show ad not ready");
                }
            } else {
                notifyAdFailed(903);
            }
        }

    }

    public void renderAd() {
        // adView.showAd has to run on the main thread. Otherwise a task is posted, and that task
        // reads bitmap when it runs.
        if (DeviceInfo.isMainThread()) {
            adView.showAd(bitmap);
        } else {
            DeviceInfo.postToMain(new NotifyAdRenderTask(this));
        }
    }

    public void destroy() {
        // Cleared first so that image callbacks arriving later are dropped. The state itself is
        // left unchanged.
        active.set(false);
        if (loader != null) {
            loader.cancel();
        }
        activityRef.clear();
        bitmap = null;
        listener = null;
        DeviceInfo.removeFromMain(timeoutTask);
        Iterator<Map.Entry<String, ImageLoadTask>> iterator = imageTasks.entrySet().iterator();
        while (iterator.hasNext()) {
            iterator.next().getValue().cancel();
            iterator.remove();
        }
    }

}
