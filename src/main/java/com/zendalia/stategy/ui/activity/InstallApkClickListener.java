/*
 * Dialog button handler that opens the package installer for HjGiftApp.apk in InstallTipHelper's
 * external storage folder, then starts a TabLoadTask with the value 4. Any failure is swallowed,
 * so the click never crashes the activity.
 */
package com.zendalia.stategy.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zendalia.stategy.content.net.task.TabLoadTask;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.support.InstallTipHelper;

class InstallApkClickListener implements android.content.DialogInterface.OnClickListener {
    final MainActivity activity;
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The installer opens in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A file URI paired with the APK MIME type routes the intent to the system package
            // installer.
            intent.setDataAndType(Uri.parse("file://" + InstallTipHelper.externalStorageDir
                    + "/HjGiftApp.apk"), "application/vnd.android.package-archive");
            activity.startActivity(intent);
            // The task runs only after startActivity returns without throwing.
            TabLoadTask task = new TabLoadTask(
                    MyApplication.getAppContext(), 4);
            task.execute();
        } catch (Exception e) {
        }
    }
    InstallApkClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
