/*
 * Gets the result of one ImageLoadTask and moves the owning NativeAd forward. On success it moves
 * 4 to 5, stores the bitmap and reports readiness. On failure it moves 4 to 1 and reports the
 * error code.
 */
package com.obtatec.nativead;

import android.graphics.Bitmap;

import com.obtatec.ad.cache.BitmapCallback;
import com.obtatec.ad.util.AdLogger;

import java.util.concurrent.TimeUnit;

class ImageLoadCallback implements BitmapCallback {
    final ImageLoadTask task;

    ImageLoadCallback(ImageLoadTask owener) {
        this.task = owener;
    }

    @Override
    public void onError(int errorCode) {
        // Results from a cancelled task or a destroyed ad are dropped without touching the state.
        if (task.cancelled.get() || !task.owner.active.get()) {
            return;
        }
        // The state goes to 1 rather than 3, so the next loadAd requests a new ad list instead of
        // trying the next image.
        if (task.owner.state.compareAndSet(4, 1)) {
            task.owner.notifyAdFailed(errorCode);
        } else {
            AdLogger.debug(task.owner.logTag, "onBitmapLoadFailed error state = "
                    + task.owner.state.get());
        }
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        // The end time is taken before the checks, and the logged duration is measured from
        // loadStartNanos, the start of the whole load.
        long endTime = System.nanoTime();
        if (task.cancelled.get() || !task.owner.active.get()) {
            return;
        }
        // Readiness is reported through notifyAdReady, that is onReady(1).
        // GdtInterstitialListener.onReady treats it as the native ad being ready.
        if (task.owner.state.compareAndSet(4, 5)) {
            task.owner.bitmap = bitmap;
            task.owner.notifyAdReady();
            if (task.owner.showWhenReady) {
                task.owner.showAd();
            }
        } else {
            AdLogger.debug(task.owner.logTag, "onBitmapLoadSuccessful error state = "
                    + task.owner.state.get());
        }
        long costTime = TimeUnit.NANOSECONDS.toMillis(endTime - task.owner.loadStartNanos);
        AdLogger.debug(task.owner.logTag, "load time = " + costTime);
    }
}
