/*
 * When MainActivity holds a download task, a click calls that task's k method and returns the row
 * to its idle look. The button is made visible with the selector background and the
 * click-to-download label, the progress bar is hidden, the downloading flag is cleared and the
 * dialog is dismissed.
 */
package com.zendalia.stategy.ui.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendalia.stategy.ui.view.dialog.WifeDialog;
import com.tencent.tmgp.qjnn.gl.vivo.R;

class DownloadStartListener implements View.OnClickListener {
    final MainActivity activity;
    final TextView button;
    final ProgressBar progressbar;
    final WifeDialog dialog;

    @Override
    public void onClick(View v) {
        // With no downloadTask, nothing happens and the dialog stays open.
        if (activity.downloadTask != null) {
            activity.downloadTask.k();
            button.setVisibility(View.VISIBLE);
            button.setBackgroundResource(R.drawable.button_bg_selector);
            button.setText("点击下载");
            activity.downloading = false;
            // INVISIBLE, unlike GONE, keeps the progress bar's space in the layout, so the row
            // does not shift.
            progressbar.setVisibility(View.INVISIBLE);
            dialog.dismiss();
        }
    }

    DownloadStartListener(MainActivity activity, TextView button, ProgressBar progressbar, WifeDialog dialog) {
        this.activity = activity;
        this.button = button;
        this.progressbar = progressbar;
        this.dialog = dialog;
    }
}
