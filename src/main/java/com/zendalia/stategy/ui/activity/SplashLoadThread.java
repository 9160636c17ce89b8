/*
 * Background thread that starts SplashActivity's article, category and headline syncs and then the
 * stats upload, in that order, off the main thread.
 */
package com.zendalia.stategy.ui.activity;

class SplashLoadThread extends Thread  {
    final SplashActivity activity;

    @Override
    public void run() {
        activity.startContentSync();
        activity.syncCategories();
        activity.syncHeadlines();
        activity.uploadDeviceStats();
    }

    SplashLoadThread(SplashActivity activity) {
        this.activity = activity;
    }
}
