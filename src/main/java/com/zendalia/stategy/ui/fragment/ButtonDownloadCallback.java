/*
 * Shows a download on a button: the overrides of d disable it with a connecting text, write a
 * percentage, and then re-enable it either to install info.a or to offer a retry with a toast.
 * Subclasses give the button and the install step.
 */
package com.zendalia.stategy.ui.fragment;

import android.widget.TextView;

import com.a.a.e.a.d;
import com.a.a.e.e;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.support.ToastUtils;

import java.io.File;

/**
 * A 掌上玩咖 download shown in a page's button: connecting, the percentage, then the install, or
 * a retry after a failure.
 */
abstract class ButtonDownloadCallback extends d<File> {

    /** The page's button, read at each step. */
    abstract TextView button();

    /** Installs the downloaded file. */
    abstract void install(File file);

    /** After a failure, before its toast. */
    void onFailed() {
    }

    @Override
    public void a() {
        button().setEnabled(false);
        button().setText("正在连接...");
    }

    @Override
    public void a(long total, long current, boolean isUploading) {
        // The guard means a zero or unknown total never divides; 512 of 2048 shows 25%.
        if (total > 0) {
            button().setText("下载中 " + current * 100 / total + "%");
        }
    }

    @Override
    public void a(e<File> info) {
        button().setEnabled(true);
        button().setText("安装掌上玩咖");
        install(info.a);
    }

    @Override
    public void a(com.a.a.d.c error, String message) {
        button().setEnabled(true);
        button().setText("下载失败,点击重试");
        onFailed();
        ToastUtils.show(MyApplication.getAppContext(), "下载失败,请重试");
    }
}
