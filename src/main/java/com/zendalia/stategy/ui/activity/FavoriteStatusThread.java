/*
 * Background thread that checks whether DetailActivity's article is already in ArticleDatabase and
 * posts the answer to the activity's handler. This keeps the database lookup off the main thread.
 */
package com.zendalia.stategy.ui.activity;

import android.os.Message;

import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.storage.ArticleDatabase;

class FavoriteStatusThread extends Thread  {
    final DetailActivity activity;

    @Override
    public void run() {
        Message msg;
        try {
            boolean notSaved = false;
            if (!ArticleDatabase.getInstance(MyApplication.getAppContext()).exists(activity.articleInfo.getId())) {
                notSaved = true;
            }
            msg = Message.obtain();
            msg.what = 0;
            // arg1 is 1 for not saved and 0 for saved, and DetailHandler acts only on 0. Any
            // exception ends the thread without posting, so the button stays as it was.
            msg.arg1 = notSaved ? 1 : 0;
            activity.handler.sendMessage(msg);
        } catch (Exception e) {
            
        }
    }

    FavoriteStatusThread(DetailActivity activity) {
        this.activity = activity;
    }
}
