/*
 * Every path ends in download, which takes its target path from ApkCache and passes the URL, the
 * path and both flags to c_2 together with an anonymous d<File> callback. show and
 * openWithActivity go through confirm, which stores the owner in activity and waits for the
 * confirm button before calling download. Once download has returned its task, confirm replaces
 * the cancel button's handler. open calls download directly with no dialog, so progress is null
 * and the callback never touches a dialog.
 */
package com.zendalia.stategy.support;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.a.a.c_2;
import com.a.a.d.c;
import com.a.a.e.a.d;
import com.a.a.e.e;
import com.zendalia.stategy.content.ApkCache;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.ui.activity.BaseActivity;
import com.zendalia.stategy.ui.view.dialog.WifeDialog;

import java.io.File;

/**
 * Offers the app that a server switch names (switch_val, an APK URL) and downloads it into ApkCache's
 * file. show() asks first and shows the progress in the dialog, whose cancel button stops it;
 * open() downloads at once (on Wi-Fi); openWithActivity() asks first with the not-on-Wi-Fi warning.
 * The two booleans are the download's autoResume and autoRename. A finished download goes to the
 * activity's OnDownloadRequestListener (MainActivity's install prompt), or else straight to the installer.
 */
public class SwitchDialog {

    /** Told when an offered APK has been downloaded. */
    public interface OnDownloadRequestListener {
        void onDownloadRequest(e<File> event);
    }

    private static final String OFFER = "海量福利，尽在掌上玩咖，立即下载？";
    /**
     * Read by the callback once the result arrives. confirm overwrites it, so with several dialogs
     * from one instance the owner shown last gets every result. It stays null after the
     * no-argument constructor until confirm runs.
     */
    private Activity activity;

    public SwitchDialog() {
    }

    public SwitchDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(String url, boolean autoResume, boolean autoRename) {
        confirm(activity, url, autoResume, autoRename, OFFER);
    }

    public void open(String url, boolean autoResume, boolean autoRename) {
        ToastUtils.show(MyApplication.getAppContext(), "开始下载");
        download(url, autoResume, autoRename, null);
    }

    public void openWithActivity(String url, Activity activity, boolean autoResume) {
        confirm(activity, url, autoResume, false, null);
    }

    private void confirm(Activity owner, final String url, final boolean autoResume, final boolean autoRename, String message) {
        if (owner == null || owner.isFinishing()) {
            return;
        }
        activity = owner;
        final WifeDialog dialog = new WifeDialog(owner);
        if (message != null) {
            dialog.setMessage(message);
        }
        dialog.setConfrim(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button keeps a second tap from starting a second download into the
                // same file.
                v.setEnabled(false);
                final com.a.a.e.c<File> task = download(url, autoResume, autoRename, dialog);
                // The handler is set only after download returns, so it can hold task. task is
                // null when there was no storage, and then cancel only dismisses the dialog.
                dialog.setCancel(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (task != null) task.k();
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    private com.a.a.e.c<File> download(String url, boolean autoResume, boolean autoRename, final WifeDialog progress) {
        final Context ctx = MyApplication.getAppContext();
        final ApkCache cache = new ApkCache(ctx);
        File file = cache.getFile();
        // A null file from ApkCache means no storage: a toast, and a null task instead of a
        // download.
        if (file == null) {
            ToastUtils.show(ctx, "没有可用的存储空间");
            return null;
        }
        return new c_2(null).a(url, file.getAbsolutePath(), autoResume, autoRename, new d<File>() {
            @Override
            public void a(long total, long current, boolean isUploading) {
                if (progress != null && total > 0) {
                    // Integer percent in long arithmetic: 3,500,000 of 7,000,000 bytes gives 50.
                    // The total > 0 check avoids dividing by zero when the size is unknown.
                    progress.setMessage("正在下载 " + current * 100 / total + "%");
                }
            }

            @Override
            public void a(e<File> info) {
                if (progress != null) progress.dismiss();
                // When no activity was set, the activity from BaseActivity.getCurrent() is used.
                Activity owner = activity != null ? activity : BaseActivity.getCurrent();
                // An owner that is finishing or does not implement OnDownloadRequestListener makes
                // the result go to ApkCache.installApk instead.
                if (owner instanceof OnDownloadRequestListener && !owner.isFinishing()) {
                    ((OnDownloadRequestListener) owner).onDownloadRequest(info);
                } else {
                    cache.installApk(info.a, ctx);
                }
            }

            @Override
            public void a(c error, String message) {
                if (progress != null) progress.dismiss();
                ToastUtils.show(ctx, "下载失败,请重试");
            }
        });
    }
}
