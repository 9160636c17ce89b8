/*
 * Sends one batch of tracking URLs with HTTP GET and reports the outcome to an optional
 * TrackerTaskListener. run checks the URL array, then doTracker sends each URL through
 * reprotTracker and builds a JSON summary of the results. URLs that did not succeed are saved
 * through HjTrackerDao. reprotTrackerCache reads that saved batch back, resends it and deletes
 * only the rows that now succeed. A request counts as a success when its status code is 200 to
 * 399.
 */
package com.zendalia.sdk.ad.asdkBase.core.track;

import android.text.TextUtils;

import com.zendalia.sdk.ad.asdkBase.common.AbsHjAd;
import com.zendalia.sdk.ad.asdkBase.common.ConstantPool;
import com.zendalia.sdk.ad.asdkBase.common.HjConfig;
import com.zendalia.sdk.ad.asdkBase.common.listeners.TrackerTaskListener;
import com.zendalia.sdk.ad.asdkBase.common.schedule.HjTask;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdLogUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjUIUtils;
import com.zendalia.sdk.ad.asdkBase.core.net.http.HttpHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 类描述： 监播上报任务类
 */
public class TrackersTask implements HjTask {

    private String[] trackers;
    /**
     * Collects the result for each URL. It is passed to the listener only when at least one URL
     * fails.
     */
    private JSONStringer js;
    private String taskName = "trackers";
    /**
     * The URL-only constructor leaves this at -1.
     */
    private int trckType = -1;
    private AbsHjAd.Ad adInfo;
    private TrackerTaskListener listener;

    public TrackersTask(int trckType, String... httpurl) {
        this.trckType = trckType;
        this.trackers = httpurl;
        js = new JSONStringer();
    }

    public TrackersTask(String... httpurl) {
        this.trackers = httpurl;
        js = new JSONStringer();
    }

    /**
     * Takes the URLs from the ad's trackerGroup under trackType. adInfo is set after the delegated
     * constructor returns, and the listener later receives it.
     */
    public TrackersTask(AbsHjAd.Ad adInfo, int trackType) {
        this(trackType, adInfo.trackerGroup.get(trackType));
        this.adInfo = adInfo;
    }

    public void setTrackerListener(TrackerTaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The listener gets ConstantPool.STATE_OK when every URL succeeds and the JSON summary
        // when any fails. It gets a fixed message for a null or empty array, and the exception
        // text if building the JSON throws. Without a listener the requests are still sent.
        try {
            if (trackers != null && trackers.length > 0) {
                if (doTracker()) {
                    if (listener != null) {
                        listener.onTrackersRetrun(adInfo, trckType, ConstantPool.STATE_OK);
                    }
                } else {
                    if (listener != null) {
                        listener.onTrackersRetrun(adInfo, trckType,
                                js.toString());
                    }
                }
            } else {
                if (listener != null) {
                    listener.onTrackersRetrun(adInfo, trckType,
                            "TrackerUrls is null");
                }
            }
        } catch (JSONException e) {
            if (listener != null) {
                listener.onTrackersRetrun(adInfo, trckType, e.toString());
            }
            HjAdLogUtils.w(e);
        }
    }

    /**
     * 执行监播上报
     *
     * @return
     * @throws JSONException
     */
    private boolean doTracker() throws JSONException {
        boolean result = true;
        // Builds {"track_type": t, "details": {"0": r0, "1": r1, ...}}, where each r is "1" or an
        // error text. For example, with two URLs where the second returns 404, details is
        // {"0":"1","1":"httpcode:404,..."}.
        js.object();
        js.key("track_type").value(trckType);
        js.key("details").object();
        // Starts with every URL and removes one matching entry per success. So a URL listed twice
        // that succeeds only once still leaves one copy to store.
        List<String> failedUrls = new ArrayList<String>(
                Arrays.asList(trackers));
        for (int i = 0; i < trackers.length; i++) {
            String trackerUrl = trackers[i];
            HjAdLogUtils.d("  -------  url   ------  ");
            HjAdLogUtils.d(trackerUrl);
            String reprot = reprotTracker(trackerUrl);
            boolean ok = reprot.equals("1");
            if (ok) {
                failedUrls.remove(trackers[i]);
            }
            // result stays true only if every URL returned "1". An empty URL returns an empty
            // string, so it counts as a failure.
            result &= ok;
            js.key("" + i).value(reprot);
        }

        js.endObject();
        js.endObject();

        if (!result) {
            HjAdLogUtils.d(" 失败    ----------------");

            //当监播失败时,将未成功的url存入数据库

            HjTrackerDao dao = new HjTrackerDao();
            // Each failed URL is stored with the current time, so reprotTrackerCache can resend it
            // before it expires.
            dao.addTracker(failedUrls);
        }
        return result;

    }

    /**
     * 重新上报已经缓存的地址
     */
    private synchronized void reprotTrackerCache() {
        HjTrackerDao dao = new HjTrackerDao();
        Map<String, String> caches = dao.getTrackerCaches();

        if (caches != null && !caches.isEmpty()) {
            // keys is a live view of caches. Removing a failed id through the iterator also drops
            // it from the set passed to removeTrackerCaches. So only ids that succeeded are
            // deleted, and failed ones stay in the table.
            Set<String> keys = caches.keySet();
            Iterator<String> itor = keys.iterator();
            while (itor.hasNext()) {
                String id = itor.next();
                String url = caches.get(id);
                boolean ok = reprotTracker(url).equals("1");
                if (!ok) {
                    itor.remove();
                }
            }

            dao.removeTrackerCaches(keys);
        }
    }

    /**
     * 上报监播
     *
     * @param url
     * @return
     */
    private String reprotTracker(String url) {
        String result = "";
        // A null or empty URL returns an empty string without sending any request.
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        HttpHelper.HttpResult httpResult = null;
        try {
            // If encoding the stored User-Agent throws, the URL is sent unchanged. If no
            // User-Agent is stored, the placeholder is replaced with an empty string.
            try {
                // 如果监播URL中使用了占位符${User-Agent}，那么在这里替换为真实信息
                url = url.replace("${User-Agent}", URLEncoder.encode(HjUIUtils
                        .getSp().getString(HjConfig.UA_KEY, ""), "utf-8") );
                HjAdLogUtils.d(" 监播Url ： ");
                HjAdLogUtils.d(url);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            httpResult = HttpHelper.get(url);
            if (httpResult == null) {
                result = "HttpResult is null ;Net Exception--->" + url;
            } else {
                int httpResultCode = httpResult.getCode();
                // Redirects count as success. For example, 302 gives "1", while 404 gives
                // "httpcode:404,Msg:..." with the URL appended.
                if (httpResultCode >= 200 && httpResultCode < 400) {
                    result = "1";
                } else {
                    result = "httpcode:" + httpResultCode + ",Msg:"
                            + HttpHelper.HttpResult.getMsgByEorroCode(httpResultCode)
                            + ",url--->" + url;
                }
            }
        } finally {
            // The response is closed on every path, including when HttpHelper.get throws.
            if (httpResult != null) {
                httpResult.close();
            }
        }
        return result;
    }

    @Override
    public LaunchMode getLaunchMode() {
        return LaunchMode.ADD_NEW;
    }

    @Override
    public String getName() {
        return taskName;
    }

    public void setTaskName(String task_name) {
        this.taskName = task_name;
    }
}
