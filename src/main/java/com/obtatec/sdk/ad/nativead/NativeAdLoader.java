package com.obtatec.sdk.ad.nativead;

import android.app.Activity;

import com.obtatec.sdk.ad.asdkBase.internal.AbsAd;
import com.obtatec.sdk.ad.asdkBase.internal.AdRequestInfo;
import com.obtatec.sdk.ad.asdkBase.internal.AdType;
import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;
import com.obtatec.sdk.ad.nativead.listener.NativeAdLoadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads native ads for one slot: the app binds each item into its own views. A native slot has no
 * size of its own and is never held against other ads.
 */
public class NativeAdLoader extends AbsAd<NativeAdLoadListener> {

    public NativeAdLoader(Activity activity, String slotId) {
        super(activity, slotId);
        adType = AdType.NATIVE;
    }

    public void load(NativeAdLoadListener listener) {
        setListener(listener);
        requestAd(new int[]{0, 0});
    }

    /**
     * Runs on the request's worker thread; the items reach the listener on the UI thread.
     */
    @Override
    public void onLoaded(List<AdRequestInfo> infos) {
        final List<NativeAdItem> items = new ArrayList<NativeAdItem>(infos.size());
        for (AdRequestInfo info : infos) {
            items.add(new NativeAdItem(adLoader, info));
        }
        requestInfo = infos.get(0);
        DisplayUtils.postToUiThread(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onLoaded(items);
                }
            }
        });
    }
}
