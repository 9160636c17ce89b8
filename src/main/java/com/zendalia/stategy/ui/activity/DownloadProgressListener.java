/*
 * Drives MainActivity's title-bar button and progress bar from the download callbacks and keeps
 * MainActivity.downloading in step, which DownloadClickListener reads. The connecting override
 * sets the flag and shows the connecting text. The progress override swaps the button for the bar.
 * The success override restores the button, passes the result to ApkCache.save and broadcasts
 * MeFragment.ACTION_ME with the value 3. The two remaining overrides go through reset.
 */
package com.zendalia.stategy.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendalia.stategy.content.ApkCache;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.support.ToastUtils;
import com.zendalia.stategy.ui.fragment.MeFragment;
import com.tencent.tmgp.qjnn.gl.vivo.R;

import java.io.File;

/**
 * Shows MainActivity's download in its button and progress bar. Done: the APK is noted and installed
 * and the Me tab is told (download reward, 3). Failed or stopped: the part file is deleted.
 */
class DownloadProgressListener extends com.a.a.e.a.d<File> {
    final MainActivity activity;
    final TextView button;
    final ProgressBar progressbar;
    final File file;
    final ApkCache apkCache;

    DownloadProgressListener(MainActivity activity, TextView button, ProgressBar progressbar, File file, ApkCache apkCache) {
        this.activity = activity;
        this.button = button;
        this.progressbar = progressbar;
        this.file = file;
        this.apkCache = apkCache;
    }

    @Override
    public void a() {
        super.a();
        activity.downloading = true;
        button.setText("正在连接...");
    }

    @Override
    public void a(long total, long current, boolean isUploading) {
        super.a(total, current, isUploading);
        button.setVisibility(View.INVISIBLE);
        progressbar.setVisibility(View.VISIBLE);
        // The bar takes an int percent: 2,048 of 8,192 bytes gives 25. A zero or unknown total
        // shows 0 rather than dividing by zero.
        progressbar.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
    }

    @Override
    public void b() {
        super.b();
        reset(R.string.title_right_download_text);
    }

    @Override
    public void a(com.a.a.d.c error, String msg) {
        reset(R.string.title_right_download_text);
        ToastUtils.show(MyApplication.getAppContext(), "下载失败,请重试");
    }

    @Override
    public void a(com.a.a.e.e<File> info) {
        activity.downloading = false;
        progressbar.setVisibility(View.INVISIBLE);
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.title_right_download_text);
        apkCache.save(info.a, activity);
        Intent intent = new Intent(MeFragment.ACTION_ME);
        intent.putExtra(MeFragment.ACTION_ME, 3);
        MyApplication.getAppContext().sendBroadcast(intent);
    }

    /**
     * Clears the flag so a later tap won't prompt, deletes the partial file when there is one, and
     * puts the button back in place of the bar with the given text.
     */
    private void reset(int text) {
        activity.downloading = false;
        if (file != null) {
            file.delete();
        }
        progressbar.setVisibility(View.INVISIBLE);
        button.setVisibility(View.VISIBLE);
        button.setText(text);
    }
}
