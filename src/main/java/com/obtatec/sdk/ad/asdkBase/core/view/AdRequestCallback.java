/*
 * Turns the HTTP outcome of an ad request into calls on the owning AdController. onStart marks the
 * request start, and onSuccess, onFailure and onEmptyResponse each set responseTime before handing
 * the ad list to the load listener or reporting an error through notifyError. onSuccess also sets
 * the global update interval and the controller's refresh interval from the response. It reads and
 * writes the controller's package fields directly, so the two classes share state and must stay in
 * one package.
 */
package com.obtatec.sdk.ad.asdkBase.core.view;

import com.obtatec.sdk.ad.asdkBase.core.http.HttpLauncher;
import com.obtatec.sdk.ad.asdkBase.core.http.HttpTask;
import com.obtatec.sdk.ad.asdkBase.core.config.HttpResult;
import com.obtatec.sdk.ad.asdkBase.core.report.AdReport;
import com.obtatec.sdk.ad.asdkBase.core.request.AdRequestTask;
import com.obtatec.sdk.ad.asdkBase.core.request.AdResponse;
import com.obtatec.sdk.ad.asdkBase.internal.AdRequestInfo;
import com.obtatec.sdk.ad.asdkBase.internal.AdType;
import com.obtatec.sdk.ad.asdkBase.internal.SdkConfig;
import com.obtatec.sdk.ad.asdkBase.internal.util.AdLog;

import java.util.List;

class AdRequestCallback extends HttpLauncher {
	/**
	 * Shared with the controller's requestHandler field. Every outcome writes its timing and
	 * results into this object.
	 */
	final AdController controller;

	AdRequestCallback(AdController controller) {
		this.controller = controller;
	}

	@Override
	public void onEmptyResponse() {
		controller.responseTime = System.currentTimeMillis();
		controller.notifyError("网络异常",
				-1280);
		AdLog.info("广告返回:"
				+ AdReport.formatTime(System.currentTimeMillis()));
	}

	@Override
	public void onSuccess(HttpResult result) throws Exception {
		controller.responseTime = System.currentTimeMillis();
		AdLog.info("广告返回:"
				+ AdReport.formatTime(controller.responseTime));
		AdLog.info(getClass().getSimpleName() + "onDataReceived");
		AdResponse response = AdResponse.parse(result.readBody());

		// Set before the error code is checked, so error reports for a failed response still carry
		// the response id.
		controller.responseId = response.requestId;
		int errorCode = response.errorCode;
		if (errorCode == 0) {
			AdLog.info(getClass().getSimpleName() + "onAdReceive");

			// Both intervals arrive in seconds; multiplying by 1000L keeps the arithmetic in long,
			// so 60 becomes 60000 ms.
			SdkConfig.updateIntervalMs = (response.expirationTime * 1000L);
			controller.refreshIntervalMs = (response.sameViewInterval * 1000L);
			List<AdRequestInfo> results = response.ads;
			if ((results == null) || (results.isEmpty())) {
				controller.notifyError(
						"广告返回0，广告数据集没有广告数据",
						-7);
			} else {
				// Only the first ad is checked: its ad type is compared with the controller's type id.
				AdRequestInfo first = results.get(0);
				int type = first.adType;
				long elapsed = System.currentTimeMillis()
						- controller.requestTime;
				// Measured from requestAd's requestTime. For example, a request at 1000 answered
				// at 3500 gives 2500, which is over 2000, so the ads are dropped with -2.
				if (elapsed > 2000L) {
					controller.notifyError("广告请求超时",
							-2);
				} else if (type == controller.adType.getTypeId()
						|| (("ASDK".equals("SSP_SDK")) && (controller.adType == AdType.API))) {
					if (controller.callback != null) {
						controller.callback.onLoaded(results);
					}
				} else {
					controller.notifyError(controller.adType
							.getLabel()
							+ "不支持展示" + AdType.fromTypeId(type).getLabel() + "的信息",
							-6);
				}
			}
		} else {
			String info;
			// Code 6 gets its own message; any other non-zero code is reported with its number,
			// and the code is passed on unchanged.
			if (errorCode == 6) {
				info = "无广告";
			} else {
				info = "business_error_code:" + errorCode;
			}
			controller.notifyError(info, errorCode);
		}
	}

	@Override
	public void onFailure(String message, int code) {
		controller.responseTime = System.currentTimeMillis();
		controller.notifyError(message, code);
		AdLog.info("广告返回:" + AdReport.formatTime(controller.responseTime));
	}

	@Override
	public void onStart() {
		controller.requestStartTime = System.currentTimeMillis();
		controller.notifyRequestStart();
	}

	@Override
	protected HttpTask createTask() {
		// Reads controller.requestParams, so requestAd must assign it before execute.
		return new AdRequestTask(controller.requestParams);
	}
}
