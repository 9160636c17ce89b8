/*
 * Interstitial ad shown inside an AlertDialog on the given activity. showAd must run on the UI
 * thread after a load has set pendingLoad; it shows the view and waits for the impression on a
 * background thread. Closing dismisses the dialog if it is showing and removes the view.
 * Dismissing the dialog calls close(2).
 */
package com.obtatec.sdk.ad.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.obtatec.sdk.ad.api.callback.InsertCallback;
import com.obtatec.sdk.ad.asdkBase.internal.AdType;
import com.obtatec.sdk.ad.asdkBase.internal.util.AdLog;
import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;

public class InsertAd extends AdBase {
    private AlertDialog dialog;
    private Activity activity;

    public InsertAd(Activity activity, String slotId) {
        super(activity, slotId);
        adType = AdType.INSERT;
        this.activity = activity;
        // One dialog is created per ad and reused for every show.
        this.dialog = new AlertDialog.Builder(this.activity).create();
        // Back cannot dismiss the dialog until onShow makes it cancelable.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AdLog.info("HjInsertAd adDialog onDismiss ");
                // A user dismissal, such as back once the dialog is cancelable, reaches close with
                // reason 2.
                close(2);
            }
        });
    }

    @Override
    protected AdViewBase createView(Context context) {
        return new NativeView(this, context);
    }

    @Override
    protected void onClose(int reason) {
        // Checks isShowing, so the dismiss step is skipped when the dialog is already gone.
        if (dialog != null && dialog.isShowing()) {
            AdLog.info(" HjInsertAd  onAdClose  adDialog.dismiss()");
            dialog.dismiss();
        }

        AdLog.info(" HjInsertAd  onAdClose  removeSelf");
        removeSelf();
    }


    public void setCallback(InsertCallback callback) {
        // Assigns the field directly, so unlike setListener a null callback clears the listener.
        listener = callback;

    }

    @Override
    public void reset() {
        // Adds nothing to the base reset.
        super.reset();
    }

    @Override
    protected void onShow() {
        if (activity != null && !activity.isFinishing()) {
            // The content is set after show() on the reused dialog; the base onShow below runs
            // even when the activity is finishing.
            dialog.show();
            dialog.setContentView(getView());
            dialog.setCancelable(true);
        }
        super.onShow();
    }


    public void showAd() {
        // Off the UI thread this logs and returns without telling the listener.
        if (!DisplayUtils.isUiThread()) {
            Log.e("gionee_ad", "PLZ call HjInsertAd.showAd() in UIthread");
            return;
        }

        // Valid only after a load was requested. The flag is cleared, so a second call reports
        // error -5. The wait for the impression runs on a new thread.
        if (pendingLoad) {
            stopped = false;
            // shown takes whatever show() returns.
            shown = getView().show();
            (new Thread(new Runnable() {
                public void run() {
                    awaitImpression();
                }
            })).start();
            pendingLoad = false;
        } else {
            if (listener != null) {
                listener.onError("请先调用HjInsertAd.loadAd()", -5);

            }


        }

    }
}
