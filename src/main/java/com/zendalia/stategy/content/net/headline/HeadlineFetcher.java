package com.zendalia.stategy.content.net.headline;

import android.content.Context;

import com.zendalia.stategy.global.MyApplication;

/**
 * Keeps the fetched home list in MyApplication.getCache() under its URL, where the home page (a
 * cache-enabled AbsNetFragment) finds it and shows it before its own request returns.
 */
public class HeadlineFetcher implements HeadlineSyncTask.HeadlineListener {

    public HeadlineFetcher(Context context) {
    }

    @Override
    public void onHeadlinesLoaded(String url, String json) {
        MyApplication.getCache().put(url, json);
    }
}
