/*
 * Fetches the strategy once on each execute call. The parsed object and the raw JSON text go to
 * every registered listener in the order they were added. Failures are only logged, so the caller
 * never sees an exception.
 */
package com.zendalia.stategy.content.article;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.zendalia.stategy.content.net.SimpleHttp;
import com.zendalia.stategy.mode.HjResponseInfo;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.support.CommonInfoProducer;

import java.util.ArrayList;
import java.util.List;

/**
 * The start-up strategy sync: reports the app's opening (ApiUrls.openApkUrl, with the common query) and
 * hands the strategy the server answers (HjResponseInfo) to the listeners. execute() runs on the calling
 * thread (the splash screen's loader thread).
 */
public class ArticleSyncTask {

    /** Gets the parsed strategy and its JSON text. */
    public interface SyncListener {
        void onStrategyLoaded(HjResponseInfo info, String json);
    }

    private final Context context;
    /**
     * A plain list with no locking, so listeners should be added before execute and on the same
     * thread.
     */
    private final List<SyncListener> listeners = new ArrayList<SyncListener>();

    public ArticleSyncTask(Context context, ArticleFetcher fetcher) {
        this.context = context;
    }

    public void addListener(SyncListener listener) {
        listeners.add(listener);
    }

    public void execute() {
        try {
            String json = SimpleHttp.get(CommonInfoProducer.getInstance(context).buildQuery(ApiUrls.openApkUrl));
            HjResponseInfo info = new Gson().fromJson(json, HjResponseInfo.class);
            // A null parse result, as from an empty body, or a non-zero error_code stops here, and
            // no listener is called.
            if (info == null || info.getError_code() != 0) {
                return;
            }
            for (SyncListener listener : listeners) {
                // An exception from one listener ends the loop, so later listeners miss this
                // strategy.
                listener.onStrategyLoaded(info, json);
            }
        } catch (Exception e) {
            Log.w("ArticleSyncTask", "strategy sync failed: " + e);
        }
    }
}
