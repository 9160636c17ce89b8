package com.zendalia.stategy.content.net;

import android.content.Context;

import com.zendalia.stategy.content.data.loader.ExchangeLoader;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Posts a form (or GETs the URL when there is none) in the background. An HttpCallback gets the
 * body as it is; a Callback gets it in onSuccess when the server agreed ("status":1 from the account
 * server, "error_code":0 from the content server) and in onFailure otherwise, or "" when the call failed.
 * With a loader set, the call runs on the loader's worker, after the loader's earlier calls.
 */
public class HttpTask {

    public interface Callback {
        void onSuccess(String content);

        void onFailure(String reason);
    }

    private final String url;
    private final UrlEncodedFormEntity form;
    private final HttpCallback httpCallback;
    private final Callback callback;
    private ExchangeLoader loader;

    public HttpTask(Context context, String url, UrlEncodedFormEntity form, HttpCallback callback) {
        this.url = url;
        this.form = form;
        this.httpCallback = callback;
        this.callback = null;
    }

    public HttpTask(Context context, String url, UrlEncodedFormEntity form, Callback callback) {
        this.url = url;
        this.form = form;
        this.httpCallback = null;
        this.callback = callback;
    }

    public void setLoader(ExchangeLoader loader) {
        this.loader = loader;
    }

    public void execute() {
        Runnable job = new Runnable() {
            @Override
            public void run() {
                call();
            }
        };
        if (loader != null) {
            loader.execute(job);
        } else {
            new Thread(job).start();
        }
    }

    void call() {
        String body;
        try {
            body = form == null ? SimpleHttp.get(url) : SimpleHttp.post(url, EntityUtils.toString(form));
        } catch (Exception e) {
            if (httpCallback != null) {
                httpCallback.onFailure(String.valueOf(e.getMessage()), -1);
            } else {
                callback.onFailure("");
            }
            return;
        }
        if (httpCallback != null) {
            httpCallback.onSuccess(body);
        } else if (agreed(body)) {
            callback.onSuccess(body);
        } else {
            callback.onFailure(body);
        }
    }

    static boolean agreed(String body) {
        try {
            JSONObject answer = new JSONObject(body);
            return answer.optInt("status", -1) == 1 || answer.optInt("error_code", -1) == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
