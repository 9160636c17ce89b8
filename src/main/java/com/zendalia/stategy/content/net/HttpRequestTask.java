package com.zendalia.stategy.content.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * GETs a URL on its own thread; an answer whose error_code is not 0 goes to onWebDataError.
 */
public class HttpRequestTask extends Thread {

    private final String url;
    private final OnWebDataResponeListener listener;

    public HttpRequestTask(Context context, String url, OnWebDataResponeListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        int code = -1;
        String msg = "";
        try {
            String body = SimpleHttp.get(url);
            JSONObject answer = new JSONObject(body);
            code = answer.optInt("error_code", 0);
            msg = answer.optString("error_msg");
            if (code == 0) {
                listener.onWebDataRespone(body);
            } else {
                listener.onWebDataError(code, msg);
            }
        } catch (Exception e) {
            msg = String.valueOf(e.getMessage());
            listener.onWebDataError(code, msg);
        }
        listener.onRequestFinished(code, msg);
    }
}
