package com.zendalia.stategy.content.net.task;

import android.content.Context;
import android.util.Log;

import com.zendalia.stategy.content.net.SimpleHttp;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.support.CommonInfoProducer;

/**
 * Reports one numbered app operation (ApiUrls.operatePlayUrl, from = the number) in the background:
 * 4 the gift app's install started, 5 a Me-tab request found the user not logged in. Fire and forget.
 */
public class TabLoadTask extends Thread {

    private final Context context;
    private final int type;

    public TabLoadTask(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void execute() {
        start();
    }

    @Override
    public void run() {
        try {
            SimpleHttp.get(CommonInfoProducer.getInstance(context).buildQuery(String.format(ApiUrls.operatePlayUrl, type)));
        } catch (Exception e) {
            Log.w("TabLoadTask", "report " + type + " failed: " + e);
        }
    }
}
