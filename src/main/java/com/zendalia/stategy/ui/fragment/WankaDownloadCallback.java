package com.zendalia.stategy.ui.fragment;


import com.a.a.e.a.d;
import com.a.a.e.e;
import com.zendalia.stategy.content.ApkCache;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.support.ToastUtils;

import java.io.File;

/**
 * The score page's 掌上玩咖 download: the progress in its button, then the install.
 */
class WankaDownloadCallback extends d<File> {
    final ScoreExplainFragment fragment;
    final ApkCache apkCache;
    final File file;

    WankaDownloadCallback(ScoreExplainFragment fragment, ApkCache apkCache, File file) {
        this.fragment = fragment;
        this.apkCache = apkCache;
        this.file = file;
    }

    @Override
    public void a() {
        fragment.wankaDownloadButton.setEnabled(false);
        fragment.wankaDownloadButton.setText("正在连接...");
    }

    @Override
    public void a(long total, long current, boolean isUploading) {
        if (total > 0) {
            fragment.wankaDownloadButton.setText("下载中 " + current * 100 / total + "%");
        }
    }

    @Override
    public void a(e<File> info) {
        fragment.wankaDownloadButton.setEnabled(true);
        fragment.wankaDownloadButton.setText("安装掌上玩咖");
        apkCache.installApk(info.a, MyApplication.getAppContext());
    }

    @Override
    public void a(com.a.a.d.c error, String message) {
        fragment.wankaDownloadButton.setEnabled(true);
        fragment.wankaDownloadButton.setText("下载失败,点击重试");
        ToastUtils.show(MyApplication.getAppContext(), "下载失败,请重试");
    }
}
