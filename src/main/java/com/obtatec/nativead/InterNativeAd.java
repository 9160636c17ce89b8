/*
 * Native ad shown as a BannerAdView inside an AlertDialog, with images decoded using one shared
 * set of BitmapFactory options. showAd opens the dialog only when the base class has just moved
 * the state from 5 to 6. dismiss closes the dialog when the controller handles a close, and
 * DialogCancelListener handles a cancel.
 */
package com.obtatec.nativead;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.obtatec.ad.config.Ration;
import com.obtatec.ad.skipview.BannerAdView;
import com.obtatec.ad.skipview.SkipAdLayout;
import com.obtatec.ad.util.DeviceInfo;

public class InterNativeAd extends NativeAd {

    /**
     * Static and shared by every InterNativeAd. RGB_565 uses 2 bytes per pixel instead of 4.
     */
    private static BitmapFactory.Options sharedOptions = new BitmapFactory.Options();

    static {
        sharedOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        sharedOptions.inDither = false;
        // inPurgeable and inInputShareable are ignored from Lollipop on, so they are set only on
        // older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            sharedOptions.inPurgeable = true;
            sharedOptions.inInputShareable = true;
        }
    }


    private AlertDialog dialog;

    public InterNativeAd(Activity context, Ration ration, boolean landscape) {
        super(context, ration, landscape);
        // Set after the super constructor, so the log written in the base constructor still uses
        // the base tag.
        logTag = " InterNativeAd";
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setOnCancelListener(new DialogCancelListener(this));
        dialog = builder.create();
    }

    @Override
    protected BitmapFactory.Options decodeOptions() {
        return sharedOptions;
    }

    @Override
    protected SkipAdLayout createAdView(Context context) {
        return new BannerAdView(context);
    }

    @Override
    public void showAd() {
        // The super call checks orientation and moves the state from 5 to 6. Only a show it takes
        // opens the dialog, with the view as its content.
        if (!DeviceInfo.isActivityFinished(activityRef.get())) {
            boolean ready = state.get() == 5;
            super.showAd();
            if (ready && state.get() == 6) {
                dialog.show();
                dialog.setContentView(getAdView());
            }
        }
    }

    @Override
    protected void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
