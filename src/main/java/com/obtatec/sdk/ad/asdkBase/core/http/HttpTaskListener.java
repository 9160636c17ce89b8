/*
 * Callbacks that HttpTask.run makes on the thread running the task; the HttpResult passed to
 * onSuccess is released once it returns.
 */
package com.obtatec.sdk.ad.asdkBase.core.http;

import com.obtatec.sdk.ad.asdkBase.core.config.HttpResult;

/**
 * 网络请求回调监听
 *
 */
public interface HttpTaskListener {

    /**
     * 请求前注入操作
     */
    public void onStart();

    public void onSuccess(HttpResult resp) throws Exception;

    public void onFailure(String msg, int code);

    public void onEmptyResponse();

}
