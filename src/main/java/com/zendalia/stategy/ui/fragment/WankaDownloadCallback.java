/*
 * ButtonDownloadCallback for the score page's download. It supplies the fragment's
 * wankaDownloadButton as the view to update, and installs the finished file through ApkCache with
 * the application context.
 */
package com.zendalia.stategy.ui.fragment;

import android.widget.TextView;

import com.zendalia.stategy.content.ApkCache;
import com.zendalia.stategy.global.MyApplication;

import java.io.File;

/**
 * The score page's 掌上玩咖 download: the progress in its button, then the install.
 */
class WankaDownloadCallback extends ButtonDownloadCallback {
    final ScoreExplainFragment fragment;
    final ApkCache apkCache;
    final File file;

    WankaDownloadCallback(ScoreExplainFragment fragment, ApkCache apkCache, File file) {
        this.fragment = fragment;
        this.apkCache = apkCache;
        this.file = file;
    }

    @Override
    TextView button() {
        // Read on each call, so it follows whatever view the fragment holds at that moment.
        return fragment.wankaDownloadButton;
    }

    @Override
    void install(File downloaded) {
        apkCache.installApk(downloaded, MyApplication.getAppContext());
    }
}
