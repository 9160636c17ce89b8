/*
 * Works from state held by MainActivity: gameInstalled, gamePackage and gameUrl. An installed game
 * is started through its launch intent. Otherwise, when there is a network, it finds the title
 * bar's button and progress bar and passes the URL, a file name and both views to startDownload on
 * Wi-Fi, or to showDownloadConfirm on any other network.
 */
package com.zendalia.stategy.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendalia.stategy.support.AppUtils;
import com.zendalia.stategy.support.ToastUtils;
import com.tencent.tmgp.qjnn.gl.vivo.R;

/**
 * The title bar's game button: starts the configured game when it is installed, else downloads it
 * (at once on Wi-Fi, after the not-on-Wi-Fi prompt otherwise), with the progress in the title bar.
 */
class RightButtonListener implements View.OnClickListener {
    final MainActivity activity;
    final PackageManager packageManager;

    RightButtonListener(MainActivity activity, PackageManager packageManager) {
        this.activity = activity;
        this.packageManager = packageManager;
    }

    @Override
    public void onClick(View v) {
        if (activity.gameInstalled) {
            Intent intent = packageManager.getLaunchIntentForPackage(activity.gamePackage);
            // A package with no launchable activity gives a null intent, and then the tap does
            // nothing.
            if (intent != null) {
                activity.startActivity(intent);
            }
            return;
        }
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showNoNetworkToast(activity);
            return;
        }
        TextView button = (TextView) activity.findViewById(R.id.tv_title_right);
        ProgressBar progress = (ProgressBar) activity.findViewById(R.id.pb_title_download);
        // The file name is the package plus .apk, so com.example.game gives com.example.game.apk.
        String name = activity.gamePackage + ".apk";
        if (AppUtils.isWifiConnected()) {
            activity.startDownload(activity.gameUrl, name, button, progress);
        } else {
            activity.showDownloadConfirm(activity.gameUrl, name, button, progress);
        }
    }
}
