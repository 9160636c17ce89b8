/*
 * Base for one HTTP request run on a worker: subclasses supply the URL and, for POST, the body,
 * and run sends it through HttpClientUtil and reports to the listener. Only status 200 counts as
 * success. Other codes, a null result and thrown exceptions each lead to their own callback, and
 * the result is released when run ends.
 */
package com.obtatec.sdk.ad.asdkBase.core.http;

import android.text.TextUtils;

import com.obtatec.sdk.ad.asdkBase.core.config.HttpClientUtil;
import com.obtatec.sdk.ad.asdkBase.core.config.HttpResult;
import com.obtatec.sdk.ad.asdkBase.internal.model.KeyedTask;
import com.obtatec.sdk.ad.asdkBase.internal.util.AdLog;

import java.net.HttpURLConnection;

/**
 * 网络请求子类必须继承此类
 */
public abstract class HttpTask implements KeyedTask {

    private HttpTaskListener listener;

    private HttpMethod httpMethod;

    /**
     * A method other than Get or Post, including null, sends nothing and ends in onEmptyResponse.
     */
    public HttpTask(HttpMethod httpMethod) {
        super();
        this.httpMethod = httpMethod;
    }

    @Override
    public void run() {
        HttpResult resp = null;
        try {
            // The URL is built before onStart, so a subclass that throws here skips onStart and
            // goes straight to onFailure with code -1.
            String requestUrl = buildRequestUrl();
            if (listener != null) {
                listener.onStart();
            }
            // An empty URL ends the run after onStart with no further callback.
            if (!TextUtils.isEmpty(requestUrl)) {
                if (httpMethod == HttpMethod.Post) {
                    resp = HttpClientUtil.post(requestUrl, buildPostBody());
                } else if (httpMethod == HttpMethod.Get) {
                    resp = HttpClientUtil.get(requestUrl);
                }
                if (resp != null) {
                    int statusCode = resp.getStatusCode();
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        if (listener != null) listener.onSuccess(resp);
                    } else if (listener != null) {
                        // For example, 404 reports "NetException:" plus the describeStatus text
                        // for 404, with 404 as the code; 204 and 206 also land here.
                        listener.onFailure("NetException:" + HttpResult.describeStatus(statusCode), statusCode);
					}
				} else if (listener != null) {
                    listener.onEmptyResponse();
				}
			}
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                // An exception thrown by onSuccess also ends up here, so the listener can get
                // onFailure after onSuccess.
                listener.onFailure(AdLog.formatThrowable(e), -1);
            }
		} finally {
            if (resp != null) {
                // This runs after the callbacks return, so onSuccess must finish reading the body
                // before it returns.
                resp.release();
			}
		}
    }

    public void setListener(HttpTaskListener listener) {
        this.listener = listener;
    }

    /***
     * Get方式-子类重写必须返回包含拼接参数的url
     */
    protected abstract String buildRequestUrl() throws Exception;

    /**
     * Called only for Post tasks; a null or empty result sends no entity.
     */
    protected abstract byte[] buildPostBody();

}
