/*
 * Main-thread handler that receives the saved-state answer posted by FavoriteStatusThread and,
 * when the article is already stored, switches the save button to a non-clickable "already saved"
 * look.
 */
package com.zendalia.stategy.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.zendalia.stategy.support.AppUtils;
import com.tencent.tmgp.qjnn.gl.vivo.R;

class DetailHandler extends Handler {
    final DetailActivity activity;

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // FavoriteStatusThread puts 0 in arg1 when the article id exists in ArticleDatabase
            // and 1 when it does not. Only 0 changes the button, so an unsaved article keeps it
            // clickable.
            boolean added = msg.arg1 == 0;
            if (added) {
                activity.saveButton.setClickable(false);
                activity.saveButton.setBackgroundResource(R.drawable.button);
                activity.saveButton.setText(AppUtils.getString(R.string.detail_page_has_saved));
            }
        }
    }

    DetailHandler(DetailActivity activity) {
        this.activity = activity;
    }
}
