/*
 * Sends an ad request as a GET HttpTask. The request JSON is URL-encoded into the
 * ReportUrls.adRequestUrl format string, and the common query parameters and the SDK version are
 * appended after it, so nothing goes in the body.
 */
package com.obtatec.sdk.ad.asdkBase.core.request;

import com.obtatec.sdk.ad.asdkBase.core.http.HttpMethod;
import com.obtatec.sdk.ad.asdkBase.core.http.HttpTask;
import com.obtatec.sdk.ad.asdkBase.core.config.HttpClientUtil;
import com.obtatec.sdk.ad.asdkBase.core.config.ReportUrls;
import com.obtatec.sdk.ad.asdkBase.internal.QueryBuilder;
import com.obtatec.sdk.ad.asdkBase.internal.SdkConfig;
import com.obtatec.sdk.ad.asdkBase.internal.model.TaskPolicy;

import java.io.UnsupportedEncodingException;

public class AdRequestTask extends HttpTask {

	private AdRequestParams request;

	public AdRequestTask(AdRequestParams request) {
		super(HttpMethod.Get);
		this.request = request;
	}

	@Override
	public String getKey() {
		// Keyed by ad slot id, so two requests for the same slot share a key.
		return "hjAdTask" + request.getAdSlotId();
	}

	@Override
	protected String buildRequestUrl() throws UnsupportedEncodingException {
		String json = AdRequest.build(request);
		String params = String.format(ReportUrls.adRequestUrl,
				HttpClientUtil.encodeUrl(json));

		return params + QueryBuilder.buildCommonParams()
				+ "&svr=" + SdkConfig.sdkVersion;
	}

	@Override
	protected byte[] buildPostBody() {
		// Empty because the method is GET and all data travels in the URL.
		return new byte[0];
	}

	@Override
	public TaskPolicy getPolicy() {
		return TaskPolicy.REPLACE_OLD;
	}

}
