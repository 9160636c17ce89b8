/*
 * Click handler that deletes a downloaded file when it exists as a regular file, then closes the
 * activity's dialog.
 */
package com.zendalia.stategy.ui.activity;

import android.view.View;

import com.a.a.e.e;

import java.io.File;

class DeleteFileClickListener implements View.OnClickListener {
    final MainActivity activity;
    final e downloadFile;
    
    @Override
    public void onClick(View v) {
        if (downloadFile != null && downloadFile.a != null) {
            // isFile is false for directories and for files that are already gone, so delete only
            // runs on an existing regular file.
            if (((File) downloadFile.a).isFile()) {
                ((File) downloadFile.a).delete();
            }
        }
        // The dialog is dismissed even when downloadFile or its a field is null.
        activity.wifeDialog.dismiss();
    }

    DeleteFileClickListener(MainActivity activity, e downloadFile) {
        this.activity = activity;
        this.downloadFile = downloadFile;
    }
}
