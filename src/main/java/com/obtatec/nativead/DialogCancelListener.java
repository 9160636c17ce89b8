/*
 * Handles cancellation of the native interstitial dialog. From the shown state 6 it returns the ad
 * to 1, so the next loadAd makes a fresh request.
 */
package com.obtatec.nativead;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.obtatec.ad.util.AdLogger;

class DialogCancelListener implements DialogInterface.OnCancelListener {

    final InterNativeAd owner;

    DialogCancelListener(InterNativeAd owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (owner.state.compareAndSet(6, 1)) {
            // A View can have only one parent, and InterNativeAd.showAd sets this view as dialog
            // content again, so it must first leave its old parent.
            ViewParent parent = owner.getAdView().getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(owner.getAdView());
            } else {
                AdLogger.debug(owner.logTag, "onCancel");
            }
        } else {
            AdLogger.debug(owner.logTag, "onCancel error state = " + owner.state);
        }
    }

}
