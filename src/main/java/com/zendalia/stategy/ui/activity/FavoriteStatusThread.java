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
            boolean isExists = false;
            if (!ArticleDatabase.getInstance(MyApplication.getAppContext()).exists(activity.articleInfo.getId())) {
                isExists = true;
            }
            msg = Message.obtain();
            msg.what = 0;
            msg.arg1 = isExists ? 1 : 0;
            activity.handler.sendMessage(msg);
        } catch (Exception e) {
            
        }
    }

    FavoriteStatusThread(DetailActivity activity) {
        this.activity = activity;
    }
}
