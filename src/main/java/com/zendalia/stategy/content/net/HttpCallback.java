package com.zendalia.stategy.content.net;

/**
 * HttpTask's raw answer: the body as the server sent it, or the failure of the call (status -1
 * when no HTTP answer came).
 */
public interface HttpCallback {

    void onSuccess(String response);

    void onFailure(String errorResponse, int statusCode);
}
