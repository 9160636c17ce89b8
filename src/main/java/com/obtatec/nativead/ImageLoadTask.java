/*
 * Background job that loads one ad image for a NativeAd through BitmapLoader and sends the result
 * to ImageLoadCallback. cancel only sets a flag, which is checked here and in the callback.
 */
package com.obtatec.nativead;

import android.app.Activity;

import com.obtatec.ad.cache.BaseJob;
import com.obtatec.ad.cache.BitmapCallback;
import com.obtatec.ad.cache.BitmapLoader;
import com.obtatec.ad.util.DeviceInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 加载图片，
 */
public class ImageLoadTask extends BaseJob {
    final NativeAd owner;
    private String imageUrl;
    AtomicBoolean cancelled = new AtomicBoolean(false);
    private BitmapCallback callback = new ImageLoadCallback(this);

    public ImageLoadTask(NativeAd nativeAd, String imageUrl) {
        this.owner = nativeAd;
        this.imageUrl = imageUrl;
    }

    @Override
    protected void execute() {
        Activity activity = owner.activityRef.get();
        // If the activity has finished, nothing is reported here, and only the pending timeout
        // moves state 4 back to 3.
        if (!DeviceInfo.isActivityFinished(activity) && !cancelled.get()) {
            try {
                BitmapLoader.getInstance(activity).loadBitmap(imageUrl,
                        owner.decodeOptions(), callback);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError(2001);
            } finally {
                // The url is removed from imageTasks whether the load started or threw.
                owner.imageTasks.remove(imageUrl);
            }
        }
    }

    public void cancel() {
        cancelled.compareAndSet(false, true);
    }


}
