/*
 * Confirm button of a download prompt. Everything MainActivity.startDownload needs is captured
 * when the listener is built, and a click starts the download and then closes the prompt.
 */
package com.zendalia.stategy.ui.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendalia.stategy.ui.view.dialog.WifeDialog;

class DownloadConfirmListener implements View.OnClickListener {
    final MainActivity activity;
    final String url;
    final String fileName;
    final TextView button;
    final ProgressBar progressbar;
    final WifeDialog dialog;

    @Override
    public void onClick(View v) {
        // The download starts before the dialog closes. The url, file name and views are the ones
        // fixed at construction and are not read again.
        activity.startDownload(url, fileName, button, progressbar);
        dialog.dismiss();
    }
    DownloadConfirmListener(MainActivity activity, String url, String fileName, TextView button,
            ProgressBar progressbar, WifeDialog dialog) {
        this.activity = activity;
        this.url = url;
        this.fileName = fileName;
        this.button = button;
        this.progressbar = progressbar;
        this.dialog = dialog;
    }
}
