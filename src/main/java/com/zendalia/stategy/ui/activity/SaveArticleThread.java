/*
 * Background thread that writes DetailActivity's current articleInfo into ArticleDatabase off the
 * main thread. It reports nothing back.
 */
package com.zendalia.stategy.ui.activity;

import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.storage.ArticleDatabase;

class SaveArticleThread extends Thread {
    final DetailActivity activity;
    @Override
    public void run() {
        ArticleDatabase db = ArticleDatabase.getInstance(MyApplication.getAppContext());
        db.save(activity.articleInfo);
    }

    SaveArticleThread(DetailActivity activity) {
        this.activity = activity;
    }
}
