package com.zendalia.stategy.content.net.headline;

import android.content.Context;
import android.util.Log;

import com.zendalia.stategy.content.net.SimpleHttp;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.support.CommonInfoProducer;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the home page's list (ApiUrls.homeListUrl) ahead of time and hands its text to the listeners.
 * execute() runs on the calling thread.
 */
public class HeadlineSyncTask {

    public interface HeadlineListener {
        void onHeadlinesLoaded(String url, String json);
    }

    private final Context context;
    private final List<HeadlineListener> listeners = new ArrayList<HeadlineListener>();

    public HeadlineSyncTask(Context context, HeadlineFetcher fetcher) {
        this.context = context;
    }

    public void addListener(HeadlineListener listener) {
        listeners.add(listener);
    }

    public void execute() {
        try {
            String json = SimpleHttp.get(CommonInfoProducer.getInstance(context).buildQuery(ApiUrls.homeListUrl));
            for (HeadlineListener listener : listeners) {
                listener.onHeadlinesLoaded(ApiUrls.homeListUrl, json);
            }
        } catch (Exception e) {
            Log.w("HeadlineSyncTask", "home list not fetched: " + e);
        }
    }
}
