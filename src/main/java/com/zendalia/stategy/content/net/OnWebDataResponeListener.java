package com.zendalia.stategy.content.net;

/**
 * HttpRequestTask's answer, on its thread: the body, or the server's error code (5001: not logged
 * in; -1: no answer), then always the end of the request.
 */
public interface OnWebDataResponeListener {

    void onWebDataRespone(String response);

    void onWebDataError(int errorCode, String errorMsg);

    void onRequestFinished(int code, String msg);

    void notifyTip(String tip);
}
