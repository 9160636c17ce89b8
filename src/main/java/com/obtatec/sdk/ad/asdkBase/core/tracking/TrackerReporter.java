/*
 * Sends one batch of tracking URLs as GET requests, records each URL's outcome in a JSON object
 * and reports it through a ClickListener. Failed URLs are stored through TrackerStore. When the
 * whole batch succeeds, run also retries stored URLs and deletes those that now succeed.
 * trackUrl's return string carries the outcome: "1" or text containing "ok!statuscode" means
 * success, and anything else is failure text that goes into the JSON. The JSONStringer is created
 * in the constructor and never reset, so each instance holds a single report.
 */
package com.obtatec.sdk.ad.asdkBase.core.tracking;

import android.text.TextUtils;

import com.obtatec.sdk.ad.asdkBase.core.config.HttpClientUtil;
import com.obtatec.sdk.ad.asdkBase.core.config.HttpResult;
import com.obtatec.sdk.ad.asdkBase.core.click.ClickTracker;
import com.obtatec.sdk.ad.asdkBase.internal.AdRequestInfo;
import com.obtatec.sdk.ad.asdkBase.internal.listener.ClickListener;
import com.obtatec.sdk.ad.asdkBase.internal.model.KeyedTask;
import com.obtatec.sdk.ad.asdkBase.internal.model.TaskPolicy;
import com.obtatec.sdk.ad.asdkBase.internal.util.AdLog;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONStringer;

public class TrackerReporter implements KeyedTask {

    private AdRequestInfo request;
    private String tableName = "trackers";
    private ClickListener listener;
    private int trackType = -1;
    private String[] trackerUrls;
    /**
     * OR of ClickTracker.isValidResponse over every URL this instance has checked.
     */
    private boolean hasFlaggedStatus;
    private JSONStringer jsonBuilder;

    public TrackerReporter(int trackType, String... trackerUrls) {
        this.trackType = trackType;
        this.trackerUrls = trackerUrls;
        jsonBuilder = new JSONStringer();
    }

    public TrackerReporter(AdRequestInfo request, int index) {
        // The index serves both as the track type and to pick the URLs from request.trackers.
        this(index, request.trackers.get(index));
        this.request = request;
    }

    private String trackUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        HttpResult result = null;
        try {
            // A null result means no response was obtained, and this string counts as a failure.
            result = HttpClientUtil.get(url);
            if (result == null) {
                return "HttpResult is null ;Net Exception--->" + url;
            }
            int curCode = result.getStatusCode();
            // ClickTracker decides this from the track type and URL, not from the response; it
            // selects which success and failure strings come back.
            boolean curIsValid = ClickTracker.isValidResponse(trackType, url);
            hasFlaggedStatus |= curIsValid;
            // Codes below 200 or of 400 and above fail. A flagged URL returns "ero!statuscode:N",
            // which does not contain "ok!statuscode"; any other URL returns a message with
            // describeStatus text and the URL.
            if (curCode < HttpURLConnection.HTTP_OK || curCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                if (curIsValid) {
                    return "ero!statuscode:" + curCode;
                }
                return "httpcode:" + curCode + ",Msg:" + HttpResult.describeStatus(curCode) + ",url--->" + url;
            } else if (!curIsValid) {
                // A 2xx or 3xx response on an unflagged URL succeeds with the bare marker "1"; a
                // flagged one succeeds with "ok!statuscode:N".
                return "1";
			}
            return "ok!statuscode:" + curCode;
        } finally {
            if (result != null) {
                result.release();
            }
        }
    }

    private boolean sendTrackers() throws JSONException {
        jsonBuilder.object();
        jsonBuilder.key("track_type").value(trackType);
        jsonBuilder.key("details").object();
        // Successes are removed from this copy, leaving the URLs to store. remove drops only the
        // first equal entry, so duplicate URLs are handled one occurrence at a time.
        List<String> urlsTobeSaved = new ArrayList<String>(Arrays.asList(trackerUrls));
        boolean allSucceeded = true;
        for (int i = 0; i < trackerUrls.length; i++) {
            // An empty URL yields "", which counts as a failure and stays in the list to save.
            String resultMsg = trackUrl(trackerUrls[i]);
            //如果监控url上报之后，返回不合法的结果，则将该url存到数据库中，等待下次上报。
            boolean isSuc = resultMsg.equals("1") || resultMsg.contains("ok!statuscode");
            if (isSuc) {
                urlsTobeSaved.remove(trackerUrls[i]);
            }
            allSucceeded &= isSuc;
            // Results are keyed by their index as a string, e.g.
            // {"track_type":1,"details":{"0":"1","1":"ero!statuscode:404"}}.
            jsonBuilder.key("" + i).value(resultMsg);
        }
        jsonBuilder.endObject();
        jsonBuilder.endObject();
        
        if (!allSucceeded) {
            // Saved only when something failed; the entries left in the list are exactly the
            // failed ones.
            new TrackerStore().saveTrackers(urlsTobeSaved);
		}
        return allSucceeded;
    }

    /**
     * This locks only this instance; the store calls take their own lock, and the network requests
     * run outside it.
     */
    private synchronized void retryFailedTrackers() {
        TrackerStore trackerStore = new TrackerStore();
        Map<String, String> pendingUrls = trackerStore.queryPendingUrls();
        if (pendingUrls != null && !pendingUrls.isEmpty()) {
            Set<String> retriedKeys = pendingUrls.keySet();
            Iterator<String> iterator = retriedKeys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String resultMsg = trackUrl(pendingUrls.get(key));
                // Removing a failed key through the key set also removes it from the map, so only
                // keys that succeeded remain for deletion and the failures stay stored.
                if (!(resultMsg.equals("1") || resultMsg.contains("ok!statuscode"))) {
                    iterator.remove();
                }
            }
            // Deleting by _id removes exactly the rows that were retried successfully.
            trackerStore.deleteTrackers(retriedKeys);
        }
    }

    @Override
    public String getKey() {
        return tableName;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public TaskPolicy getPolicy() {
        return TaskPolicy.ADD_NEW;
    }

    @Override
    public void run() {
        try {
            if (trackerUrls != null && trackerUrls.length > 0) {
                // Stored URLs are retried only after a batch in which every URL succeeded.
                if (sendTrackers()) {
                    if (listener != null) {
                        if (!hasFlaggedStatus) {
                            listener.onTracked(request, trackType, "Ok");
						} else {
                            // Any flagged URL switches the report to type 6 with the full JSON,
                            // even though every URL succeeded.
                            listener.onTracked(request, 6, jsonBuilder.toString());
                        }
					}
                    retryFailedTrackers();
				} else {
                    if (listener != null) {
                        // On failure the listener gets the JSON of per-URL results under the
                        // original track type.
                        listener.onTracked(request, trackType, jsonBuilder.toString());
                    }
                }
			} else {
                if (listener != null) {
                    listener.onTracked(request, trackType, "TrackerUrls is null");
                }
            }
		} catch (JSONException e) {
            if (listener != null) {
                listener.onTracked(request, trackType, e.toString());
            }
            AdLog.warnThrowable(e);
        }
    }

}
