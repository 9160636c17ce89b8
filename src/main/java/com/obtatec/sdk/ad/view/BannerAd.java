/*
 * Keeps a banner slot filled by requesting one ad after another. Every refill runs through
 * refreshTask, which drops this banner's entry from adSlotCache, keyed by its hash code, and
 * requests an ad sized by getView().computeSize(). Two paths schedule that task, each with its own
 * minimum delay: a tracker answer confirming the impression, and an error in the recoverable set.
 * Any other error goes to the base class, and onClose calls removeSelf.
 */
package com.obtatec.sdk.ad.view;

import android.content.Context;

import com.obtatec.sdk.ad.asdkBase.internal.AdRequestInfo;
import com.obtatec.sdk.ad.asdkBase.internal.AdType;
import com.obtatec.sdk.ad.asdkBase.internal.listener.ClickListener;
import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;

/**
 * Full-width banner that requests when its view is attached and requests again after its
 * impression was reported, or after an error it can recover from.
 */
public class BannerAd extends AdBase implements ClickListener {

    /**
     * Both onError and onTracked post this same runnable, so a retry and a regular refill run the
     * same steps.
     */
    final Runnable refreshTask = new Runnable() {
        public void run() {
            // The next ad comes to the slot this banner holds.
            adSlotCache.remove(BannerAd.this.hashCode());
            requestAd(getView().computeSize());
        }
    };

    public BannerAd(Context context, String slotId) {
        super(context, slotId);
        // This is assigned after super(), so while the base constructor runs, adType still holds
        // whatever value it had before.
        adType = AdType.BANNER;
        adLoader.setClickListener(this);
    }

    @Override
    protected AdViewBase createView(Context context) {
        return new BannerView(this, context);
    }

    @Override
    protected void onClose(int reason) {
        removeSelf();
    }

    /**
     * No ad, no network, timeout and render failures keep the view and retry after the refresh
     * interval, at least a minute; other errors close the banner.
     */
    @Override
    public void onError(String errorMsg, int errorCode) {
        if (errorCode == 6 || errorCode == -1280 || errorCode == -2 || errorCode == -3 || errorCode == -4) {
            if (listener != null) {
                listener.onError(errorMsg, errorCode);
            }
            // The delay is the larger of the two values. An interval of 30000 ms waits 60000 ms,
            // and an interval of 90000 ms waits 90000 ms. The caller's listener hears the error
            // before the retry is posted and the failure is reported.
            DisplayUtils.postDelayed(refreshTask, Math.max(adLoader.getRefreshInterval(), 60 * 1000));
            adLoader.reportFailure(requestInfo, "eorroMsg:" + errorMsg + ",eorroCode:" + errorCode, shown);
        } else {
            super.onError(errorMsg, errorCode);
        }
    }

    /**
     * The trackers' answer: once the impression was reported, the next ad follows after the
     * refresh interval, at least 10 s.
     */
    @Override
    public void onTracked(AdRequestInfo info, int type, String result) {
        if (type == 0 && "Ok".equals(result)) {
            // Only type 0 with the exact text "Ok" schedules the next ad; any other type or result
            // posts nothing. An interval of 5000 ms gives a 10000 ms delay.
            DisplayUtils.postDelayed(refreshTask, Math.max(adLoader.getRefreshInterval(), 10 * 1000));
        }
    }
}
