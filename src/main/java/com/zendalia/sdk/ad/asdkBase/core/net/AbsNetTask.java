/*
 * Runs one HTTP request on whichever thread executes it. Post gzips the subclass entity before
 * posting, while Get sends the subclass headers. A status below 400 goes to onDataReceived, a
 * higher status to onErrorReceived with that code, a null result to onNetworkError, and any
 * exception to onErrorReceived with ERROR_NOT_CONNECT. After each successful delivery, stored
 * tracker URLs are retried and the ones that succeed are deleted. The result is closed in finally.
 */
package com.zendalia.sdk.ad.asdkBase.core.net;

import android.text.TextUtils;

import com.zendalia.sdk.ad.asdkBase.common.HjConfig;
import com.zendalia.sdk.ad.asdkBase.common.schedule.HjTask;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdLogUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjSystemUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjUIUtils;
import com.zendalia.sdk.ad.asdkBase.core.net.http.HttpHelper;
import com.zendalia.sdk.ad.asdkBase.core.track.HjTrackerDao;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class AbsNetTask implements HjTask {

	/**
	 * 没有可用网络
	 */
	public final static int ERROR_NOT_CONNECT = -1;
	/**
	 * 链接异常
	 */
	public final static int ERROR_CONNECT_EXCEPTION = -2;
	/**
	 * 未知网络类型
	 */
	public final static int ERROR_UNKNOWN_NET_TYPE = -3;
	/**
	 * 网络类型不匹配
	 */
	public final static int ERROR_NET_TYPE_MISMATCH = -4;
	/**
	 * 文件未找到
	 */
	public final static int ERROR_FILE_NOT_FOUND = -5;

	/**
	 * UnknownHost
	 */
	public final static int ERROR_UNKNOWN_HOST = -6;

	private ReqType reqType;

	private INetTaskListener listener;

	public enum ReqType {
		Get, Post
	}

	public AbsNetTask(ReqType type) {
		reqType = type;
	}

	/**
	 * getUrl runs before onStart, so if it throws, the listener gets only onErrorReceived. An
	 * empty URL gives onStart and no other callback.
	 */
	public void run() {
		HttpHelper.HttpResult result = null;

		try {
			String url = getUrl();
			if (listener != null) {
				listener.onStart();
			}
			if (!TextUtils.isEmpty(url)) {
				if (reqType == ReqType.Post) {
					byte[] entity = getEntity();
					entity = HjSystemUtils.gZip(entity);
					result = HttpHelper.post(url, entity);
				} else if (reqType == ReqType.Get) {
					result = HttpHelper.get(url, getHeaders());
				}

				if (result != null) {
					int code = result.getCode();
					// For example, 304 is treated as success, while 404 goes to onErrorReceived
					// with code 404.
					if (code < 400) {
						if (listener != null) {
							listener.onDataReceived(result);
							// The retry runs synchronously on this task's thread, and only when a
							// listener is set.
							reprotTrackerCache();
						}
					} else {
						if (listener != null) {

							listener.onErrorReceived("NetException:"
									+ HttpHelper.HttpResult
											.getMsgByEorroCode(code), code);

						}
					}
				} else {
					if (listener != null) {
						listener.onNetworkError();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Every exception maps to -1, including one thrown by getEntity, gzip, or the
			// listener's own callbacks such as onDataReceived.
			if (listener != null) {
				listener.onErrorReceived(
						HjAdLogUtils.getThrowable(e), ERROR_NOT_CONNECT);
			}
		} finally {
			if (result != null) {
				result.close();
			}
		}

	}

	/**
	 * 设置网络请求回调
	 * 
	 * @param listener
	 */
	public void setListenter(INetTaskListener listener) {
		this.listener = listener;
	}

	/**
	 * 获取Url
	 * 
	 * @return
	 */
	protected abstract String getUrl() throws Exception;

	protected abstract byte[] getEntity();

	protected abstract HashMap<String, String> getHeaders();

	// 重新上报过程中有共享资源，需要加同步处理
		private static synchronized void reprotTrackerCache() {
		// 重新上报
		HjTrackerDao dao = new HjTrackerDao();
		Map<String, String> caches = dao.getTrackerCaches();

		if (null != caches && !caches.isEmpty()) {
			// keys is a view of caches, so iterator.remove drops failed URLs from both. With
			// entries {a, b}, where a succeeds and b fails, keys ends as {a}: a is deleted from
			// storage and b stays for a later retry.
			Set<String> keys = caches.keySet();
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				HjAdLogUtils.d("reprotTrackerCache");
				String reprtResult = reprotTracker(caches.get(key));
				if (!reprtResult.equals("1")) { // 保存 不为1的url
					iterator.remove();
				}
			}
			// 移除所有上报成功的cacheurl
			dao.removeTrackerCaches(keys);
		}
	}

	// 重新上报失败的url
	private static String reprotTracker(String trackerUrl) {
		// An empty URL returns an empty string, which counts as failure, so its entry stays
		// stored.
		String result = "";
		if (TextUtils.isEmpty(trackerUrl))
			return result;
		HttpHelper.HttpResult httpResult = null;
		try {
			// 与首次上报一样替换占位符${User-Agent}
			httpResult = HttpHelper.get(trackerUrl.replace("${User-Agent}",
					HttpHelper.getEncodeValue(HjUIUtils.getSp().getString(HjConfig.UA_KEY, "")))); // 重新发起adTracker请求
			if (httpResult == null) { // 返回Null为网络异常
				result = "HttpResult is null ;Net Exception--->" + trackerUrl;
			} else {
				int code = httpResult.getCode();
				// Only 200–399 counts as success here, which is stricter than the below-400 check
				// in run.
				if (code < 200 || code >= 400) {
					result = "httpcode:" + code + ",Msg:"
							+ HttpHelper.HttpResult.getMsgByEorroCode(code)
							+ ",url--->" + trackerUrl;
				} else {
					result = "1";
				}
			}
		} catch (UnsupportedEncodingException e) {
			// An encoding failure returns the exception text, so the URL counts as failed and is
			// kept.
			result = e.toString();
		} finally {
			if (httpResult != null)
				httpResult.close();
		}

		return result;
	}
}
