package com.zendalia.stategy.content.net.category;

import android.content.Context;
import android.util.Log;

import com.zendalia.stategy.content.net.SimpleHttp;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.support.CommonInfoProducer;

/**
 * Fetches the tool category list (ApiUrls.toolListUrl) ahead of time into MyApplication.getCache()
 * under its URL. execute() runs on the calling thread.
 */
public class CategorySyncTask {

    private final Context context;

    public CategorySyncTask(Context context) {
        this.context = context;
    }

    public void execute() {
        try {
            MyApplication.getCache().put(ApiUrls.toolListUrl,
                    SimpleHttp.get(CommonInfoProducer.getInstance(context).buildQuery(ApiUrls.toolListUrl)));
        } catch (Exception e) {
            Log.w("CategorySyncTask", "tool list not fetched: " + e);
        }
    }
}
