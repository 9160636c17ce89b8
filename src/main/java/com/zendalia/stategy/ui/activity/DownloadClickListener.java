/*
 * Opens MainActivity.showDownloadPrompt with the stored button and bar, but only while
 * MainActivity.downloading is true. DownloadProgressListener sets that flag in its connecting
 * override and clears it on success and in reset, so a tap on an idle bar does nothing.
 */
package com.zendalia.stategy.ui.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

/**
 * A tap on a download's progress bar: while it runs, the prompt that can stop it.
 */
class DownloadClickListener implements View.OnClickListener {
    final MainActivity activity;
    final TextView button;
    final ProgressBar progressbar;
    final File file;

    DownloadClickListener(MainActivity activity, TextView button, ProgressBar progressbar, File file) {
        this.activity = activity;
        this.button = button;
        this.progressbar = progressbar;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        if (activity.downloading) {
            activity.showDownloadPrompt(button, progressbar);
        }
    }
}
