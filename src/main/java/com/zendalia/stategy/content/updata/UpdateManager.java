/*
 * download raises UpdateState.isUpdating, passes HttpDownloader a callback object, and then, if
 * there is a dialog, wires it up and shows it. Three of the callback's four methods first call
 * finish, which lowers the flag and closes the dialog. One of those then hands the result to the
 * listener or to ApkCache; another shows a toast and sends the message from a background thread.
 * onStrategyLoaded only rewrites compelUpdate, which download never reads.
 */
package com.zendalia.stategy.content.updata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.a.a.d.c;
import com.a.a.e.a.d;
import com.a.a.e.e;
import com.http.download.HttpDownloader;
import com.zendalia.stategy.content.ApkCache;
import com.zendalia.stategy.content.article.ArticleSyncTask;
import com.zendalia.stategy.content.net.SimpleHttp;
import com.zendalia.stategy.mode.HjResponseInfo;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.support.AppUtils;
import com.zendalia.stategy.support.CommonInfoProducer;
import com.zendalia.stategy.support.SwitchDialog;
import com.zendalia.stategy.support.ToastUtils;
import com.zendalia.stategy.ui.view.dialog.UpdataDialog;

import java.io.File;
import java.net.URLEncoder;

/**
 * Downloads the app's new version (to the download folder's update.apk) and has it installed.
 * With an activity the progress shows in an UpdataDialog whose cancel button stops it; without one it
 * runs quietly and the finished file goes to the listener (or straight to the installer).
 * A failure is reported to ApiUrls.updateErrorUrl. As a strategy listener it notes whether the server
 * forces the update (compel_update 1), which lets the quiet check download off Wi-Fi too.
 */
public class UpdateManager implements ArticleSyncTask.SyncListener {

    /**
     * Volatile, so a value written on one thread is seen by readers on another; it is false until
     * a strategy answer arrives.
     */
    static volatile boolean compelUpdate;
    private final Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }

    @Override
    public void onStrategyLoaded(HjResponseInfo info, String json) {
        // Only the exact value 1 sets it; 0, 2 or any other value clears an earlier true.
        compelUpdate = info.getCompel_update() == 1;
    }

    public void download(String url, Activity activity, final SwitchDialog.OnDownloadRequestListener listener) {
        final File file = new File(AppUtils.getDownloadDir(), "update.apk");
        // A null or finishing activity leaves dialog null, and every later use of it checks for
        // null.
        final UpdataDialog dialog = activity == null || activity.isFinishing() ? null : new UpdataDialog(activity);
        UpdateState.isUpdating = true;
        final com.a.a.e.c<File> task = new HttpDownloader(null).download(url, file.getAbsolutePath(), false, false, new d<File>() {
            @Override
            public void a(long total, long current, boolean isUploading) {
                // Integer percent from the two counts, e.g. 30 of 120 gives 25; a total of 0 or
                // less is skipped so nothing is divided by zero.
                if (dialog != null && total > 0) dialog.setProgress((int) (current * 100 / total));
            }

            @Override
            public void b() {
                finish(dialog);
            }

            @Override
            public void a(e<File> info) {
                finish(dialog);
                // When a listener is given it receives the result, and no install starts here.
                if (listener != null) {
                    listener.onDownloadRequest(info);
                } else {
                    new ApkCache(context).installApk(info.a, context);
                }
            }

            @Override
            public void a(c error, final String message) {
                finish(dialog);
                ToastUtils.show(context, "更新下载失败");
                // The report goes out on its own thread so the network call does not run on the
                // thread delivering this callback.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // String.valueOf turns a null message into the text null, and encoding
                            // keeps characters such as & or spaces from breaking the query.
                            SimpleHttp.get(CommonInfoProducer.getInstance(context).buildQuery(
                                    ApiUrls.updateErrorUrl + "&error=" + URLEncoder.encode(String.valueOf(message), "UTF-8")));
                        } catch (Exception e) {
                            Log.w("UpdateManager", "update error not reported: " + e);
                        }
                    }
                }.start();
            }
        });
        if (dialog != null) {
            dialog.setProgress(0);
            dialog.setButton();
            dialog.setButtonText("取消下载");
            // The click handler captures task, which is why this setup comes after the download
            // call and not before it.
            dialog.setConfrim(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    task.k();
                }
            });
            dialog.show();
        }
    }

    /**
     * It only clears the flag and dismisses a dialog that is still showing, so calling it twice is
     * harmless.
     */
    private static void finish(UpdataDialog dialog) {
        UpdateState.isUpdating = false;
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
