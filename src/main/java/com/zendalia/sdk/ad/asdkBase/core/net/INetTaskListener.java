/*
 * Callbacks for one network task: start, received result, server error with message and code, or
 * network failure.
 */
package com.zendalia.sdk.ad.asdkBase.core.net;

import com.zendalia.sdk.ad.asdkBase.core.net.http.HttpHelper;

/**
 * 网络任务回调
 */
public interface INetTaskListener {
	void onStart();

	void onDataReceived(HttpHelper.HttpResult result) throws Exception;

	void onErrorReceived(String msg, int code);

	void onNetworkError();
}
