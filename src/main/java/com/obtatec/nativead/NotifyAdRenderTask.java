/*
 * Posted job that draws the ad view with the bitmap the owner holds when the job runs, not when it
 * was posted.
 */
package com.obtatec.nativead;

import com.obtatec.ad.cache.BaseJob;

/**
 * 主线程渲染图片
 *
 */
class NotifyAdRenderTask extends BaseJob {

    final NativeAd owner;

    NotifyAdRenderTask(NativeAd owner) {
        this.owner = owner;
    }

    @Override
    protected void execute() {
        owner.adView.showAd(owner.bitmap);
    }

}
