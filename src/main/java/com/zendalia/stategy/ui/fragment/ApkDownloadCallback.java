package com.zendalia.stategy.ui.fragment;

import com.a.a.e.a.d;
import com.a.a.e.e;
import com.zendalia.stategy.content.ApkCache;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.support.ToastUtils;

import java.io.File;

/**
 * The shop item's 掌上玩咖 download: the progress in the exchange button, then the install.
 */
class ApkDownloadCallback extends d<File> {
    final Shop_Detail_InfoFragment fragment;
    final ApkCache apkCache;
    final File file;

    ApkDownloadCallback(Shop_Detail_InfoFragment fragment, ApkCache apkCache, File file) {
        this.fragment = fragment;
        this.apkCache = apkCache;
        this.file = file;
    }

    @Override
    public void a() {
        fragment.exchangeButton.setEnabled(false);
        fragment.exchangeButton.setText("正在连接...");
    }

    @Override
    public void a(long total, long current, boolean isUploading) {
        if (total > 0) {
            fragment.exchangeButton.setText("下载中 " + current * 100 / total + "%");
        }
    }

    @Override
    public void a(e<File> info) {
        fragment.exchangeButton.setEnabled(true);
        fragment.exchangeButton.setText("安装掌上玩咖");
        apkCache.save(info.a, fragment.getActivity());
    }

    @Override
    public void a(com.a.a.d.c error, String message) {
        fragment.exchangeButton.setEnabled(true);
        fragment.exchangeButton.setText("下载失败,点击重试");
        if (file != null) file.delete();
        ToastUtils.show(MyApplication.getAppContext(), "下载失败,请重试");
    }
}
