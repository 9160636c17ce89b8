/*
 * Plugs Shop_Detail_InfoFragment into ButtonDownloadCallback: progress goes to the fragment's
 * exchangeButton, a finished file goes to ApkCache.save with the fragment's activity, and a
 * failure deletes the target file when one was given.
 */
package com.zendalia.stategy.ui.fragment;

import android.widget.TextView;

import com.zendalia.stategy.content.ApkCache;

import java.io.File;

/**
 * The shop item's 掌上玩咖 download: the progress in the exchange button, then the install.
 */
class ApkDownloadCallback extends ButtonDownloadCallback {
    final Shop_Detail_InfoFragment fragment;
    final ApkCache apkCache;
    final File file;

    ApkDownloadCallback(Shop_Detail_InfoFragment fragment, ApkCache apkCache, File file) {
        this.fragment = fragment;
        this.apkCache = apkCache;
        this.file = file;
    }

    @Override
    TextView button() {
        // Read on each call, so it follows whichever button the fragment holds at that moment.
        return fragment.exchangeButton;
    }

    @Override
    void install(File downloaded) {
        apkCache.save(downloaded, fragment.getActivity());
    }

    @Override
    void onFailed() {
        if (file != null) file.delete();
    }
}
