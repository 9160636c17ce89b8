/*
 * Base for ad objects: it builds a controller through DexManager, keeps most ad types from sharing
 * a slot id via a static map keyed by hashCode, and relays load errors to the listener on the UI
 * thread while reporting them to the controller. requestAd checks the map, claims the slot for
 * banner, splash and insert ads, then asks the controller for an ad. onError frees the claim
 * unless the error is the duplicate-slot code -1282. Subclasses must set adType before requestAd,
 * since it calls adType.getTypeId().
 */
package com.obtatec.sdk.ad.asdkBase.internal;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.obtatec.sdk.ad.asdkBase.internal.controller.AdController;
import com.obtatec.sdk.ad.asdkBase.internal.dex.DexManager;
import com.obtatec.sdk.ad.asdkBase.internal.listener.AdLoadListener;
import com.obtatec.sdk.ad.asdkBase.internal.listener.EventListener;
import com.obtatec.sdk.ad.asdkBase.internal.util.AdLog;
import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class AbsAd<T extends EventListener> implements AdLoadListener {
    /**
     * Maps an ad's hashCode to the slot id it holds and is shared by every instance; in the shown
     * code an entry is removed only in onError.
     */
    public static Map<Integer, String> adSlotCache = Collections.synchronizedMap(new HashMap<Integer, String>());
    protected String slotId;
    protected Context context;
    public AdController adLoader;
    public T listener;
    public AdType adType;
    public boolean shown;
    public AdRequestInfo requestInfo;

    protected AbsAd(Context context, String slotId) {
        this.context = context;
        this.slotId = slotId;
        // The controller gets this object as its AdLoadListener, so load results come back to
        // onError and onRequestStart here.
        adLoader = DexManager.getInstance(context).createAdController(context, slotId, this);
    }


    public void setListener(T listener) {
        // A null argument is ignored, so any earlier listener stays in place.
        if (listener != null) this.listener = listener;
    }

    @Override
    public void onError(final String errorMsg, final int code) {
        DisplayUtils.postToUiThread(new Runnable() {
            public void run() {
                // -1282 is the code requestAd uses for a slot already in use, so a refused request
                // leaves the map untouched.
                if (code != -1282) {

                    AdLog.info("AbsHjAd.this.hashCode()    :    " + AbsAd.this.hashCode());

                    adSlotCache.remove(AbsAd.this.hashCode());
                }
                if (listener != null) {
                    listener.onError(errorMsg, code);
                }
            }
        });

        // Runs on the calling thread and does not wait for the posted listener callback; shown is
        // sent as it stands at this moment.
        adLoader.reportFailure(requestInfo, "eorroMsg:" + errorMsg + ",eorroCode:" + code, shown);

        AdLog.error(errorMsg);
    }

    @Override
    public void onRequestStart() {}

    public void requestAd(int[] sizes) {
        // Locks on the shared map, as its own calls do, so ads check and claim slots one at a time.
        synchronized (adSlotCache) {
            AdLog.info("call requestAd() ");
            if (!adSlotCache.containsValue(slotId)) {

                if (adType != AdType.API && adType != AdType.NATIVE) {
                    AdLog.info("AbsHjAd.this.hashCode    :    " + hashCode());
                    adSlotCache.put(hashCode(), slotId);
                }
                // Runs for every type while the slot is free, for example type id 2 for a SPLASH
                // ad; API and NATIVE ads are refused when the slot is taken but never claim it
                // themselves.
                adLoader.requestAd(adType.getTypeId(), sizes);
            } else {
                //广告位已在使用，不能加载广告
                AdLog.info("AbsHjAd.this.hashCode    :    " + hashCode());
                // With a listener the refusal goes through onError with code -1282, which also
                // reports it to the controller; without one it is only logged.
                if (listener != null)
                    onError("一个adslot_id 只支持一个广告位", -1282);
                else Log.w("HjAdManager", "一个adslot_id 只支持一个广告位");
            }


        }
    }

    public boolean isShownLessThan(View view, float shownFraction) {
        return adLoader.isShownLessThan(view, shownFraction);
    }
}
