package com.obtatec.sdk.ad.view;

import android.content.Context;

import com.obtatec.sdk.ad.api.callback.InsertCallback;
import com.obtatec.sdk.ad.api.callback.SplashCallback;
import com.obtatec.sdk.ad.asdkBase.core.view.AdBannerView;
import com.obtatec.sdk.ad.asdkBase.internal.AbsAd;
import com.obtatec.sdk.ad.asdkBase.internal.AdRequestInfo;
import com.obtatec.sdk.ad.asdkBase.internal.listener.EventListener;
import com.obtatec.sdk.ad.asdkBase.internal.listener.ProgressListener;
import com.obtatec.sdk.ad.asdkBase.internal.util.AdLog;
import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;

import java.util.List;

/**
 * An ad with its own view: it requests, renders the first ad of the answer, shows it, reports the
 * impression once the view is visible, and closes once per showing. shown tells whether the ad
 * is shown, pendingLoad that it is rendered and ready to show, stopped that it was closed.
 */
public abstract class AdBase extends AbsAd<EventListener> {
    static String DEFAULT_TEXT = AdBannerView.adText;
    static String SKIP_TEXT = AdBannerView.skipText;

    public ProgressListener progressListener;
    boolean pendingLoad;
    boolean stopped;
    /**
     * requestAd shows the ad as soon as it is rendered; load only announces it.
     */
    private boolean showNow = true;
    private AdViewBase view;

    protected AdBase(Context context, String slotId) {
        super(context, slotId);
    }

    /**
     * Built on first use and dropped when it leaves the window, so the next call builds a new one.
     */
    public synchronized AdViewBase getView() {
        if (view == null) {
            view = createView(context);
        }
        return view;
    }

    synchronized void dropView() {
        view = null;
    }

    protected abstract AdViewBase createView(Context context);

    protected abstract void onClose(int reason);

    public void requestAd() {
        showNow = true;
        requestAd(getView().computeSize());
    }

    public void load() {
        showNow = false;
        requestAd(getView().computeSize());
    }

    /**
     * Runs on the request's worker thread, so rendering may fetch the images.
     */
    @Override
    public void onLoaded(List<AdRequestInfo> infos) {
        requestInfo = infos.get(0);
        pendingLoad = getView().render(requestInfo);
        if (!pendingLoad) {
            onError("广告渲染失败，createType:" + requestInfo.creativeType, -4);
        } else if (showNow) {
            stopped = false;
            shown = true;
            DisplayUtils.postToUiThread(new Runnable() {
                public void run() {
                    shown = getView().show();
                }
            });
            awaitImpression();
        } else if (listener instanceof InsertCallback) {
            DisplayUtils.postToUiThread(new Runnable() {
                public void run() {
                    ((InsertCallback) listener).onAdReceive();
                }
            });
        }
    }

    /**
     * Waits off the UI thread, every 500 ms, while more than half of the view is covered. Fails
     * with -5 once the show failed, or after 3 s when the view is not attached. Then the close
     * button is enabled and the impression reported.
     */
    void awaitImpression() {
        AdViewBase adView = getView();
        long start = System.currentTimeMillis();
        while (isShownLessThan(adView, 0.5f)) {
            if (!adView.attached && System.currentTimeMillis() - start >= 3000) {
                shown = false;
                onError("广告没有展现成功", -5);
                return;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                AdLog.warnThrowable(e);
            }
            if (!shown) {
                onError("广告展现失败", -5);
                return;
            }
        }
        adView.enableClose();
        adLoader.reportImpression(requestInfo);
    }

    @Override
    public void onError(String errorMsg, int errorCode) {
        super.onError(errorMsg, errorCode);
        close(4);
    }

    protected void onShow() {
        if (listener instanceof SplashCallback) {
            ((SplashCallback) listener).onAdShow();
        } else if (listener instanceof InsertCallback) {
            ((InsertCallback) listener).onAdShow();
        }
    }

    void notifyClick(int interactionType) {
        if (listener instanceof SplashCallback) {
            ((SplashCallback) listener).onAdClicked(interactionType);
        } else if (listener instanceof InsertCallback) {
            ((InsertCallback) listener).onAdClick(interactionType);
        }
    }

    /**
     * On the UI thread, once per showing. Reasons: 0 timer, 1 close area, 2 dialog dismissed,
     * 3 detached, 4 error (the listener already heard of it), 5 click in monkey test mode. A close
     * before the ad was shown is reported, except on error or detach.
     */
    void close(final int reason) {
        DisplayUtils.runOnUiThread(new Runnable() {
            public void run() {
                if (stopped) {
                    return;
                }
                // Set first: removing the view in onClose detaches it, which closes again.
                stopped = true;
                AdLog.info("close--->" + reason);
                if (reason != 4) {
                    if (listener instanceof SplashCallback) {
                        ((SplashCallback) listener).onAdClosed(reason);
                    } else if (listener instanceof InsertCallback) {
                        ((InsertCallback) listener).onAdClose(reason);
                    }
                }
                onClose(reason);
                if (!shown && reason != 3 && reason != 4) {
                    adLoader.reportFailure(requestInfo, "eorroMsg:" + getClass().getSimpleName() + "广告未展示！,eorroCode:-5", shown);
                }
            }
        });
    }

    protected void removeSelf() {
        DisplayUtils.removeSelf(getView());
    }

    /**
     * Takes a loaded ad off the screen and frees its slot.
     */
    public void reset() {
        if (requestInfo != null) {
            removeSelf();
            adSlotCache.remove(hashCode());
        }
    }
}
