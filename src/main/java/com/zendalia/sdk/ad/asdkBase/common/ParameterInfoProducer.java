/*
 * Builds URL query fragments of device and app parameters for ad server requests, each beginning
 * with "&".
 */
package com.zendalia.sdk.ad.asdkBase.common;

import com.zendalia.sdk.ad.asdkBase.common.utils.HjNetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class ParameterInfoProducer {

	public static String appendCommonParameter()
			throws UnsupportedEncodingException {
		// channel_id and sn are appended without URL encoding; the other values go through
		// getEncodeValue.
		StringBuffer sb = new StringBuffer();
		sb.append("&channel_id=").append(HjConfig.SDK_CHANNEL);
		sb.append("&device=").append(getEncodeValue(HjConfig.DEVICE));
		sb.append("&cuid=").append(getEncodeValue(HjConfig.CUID));
		sb.append("&client_id=").append(getEncodeValue(HjConfig.CLIENT_ID));
		sb.append("&device_id=").append(getEncodeValue(HjConfig.DEVICE_ID));
		sb.append("&os_level=").append(getEncodeValue(HjConfig.OS_VER_INT));
		sb.append("&sn=").append(HjConfig.SSP_SDK);
		return sb.toString();
	}

	public static String appendComParamEvolve(String appid)
			throws UnsupportedEncodingException {
		// Starts from the common fragment, then adds app, OS, SDK version and device values.
		StringBuffer sb = new StringBuffer(appendCommonParameter());
		sb.append("&app_id=").append(getEncodeValue(appid));
		sb.append("&ovr=").append(getEncodeValue(HjConfig.OS_VER));
		sb.append("&svr=").append(getEncodeValue(HjConfig.SDK_VERSION));
		sb.append("&info_ms=").append(getEncodeValue(HjConfig.IMEI));
		sb.append("&os_id=").append(getEncodeValue(HjConfig.ANDROID_ID));
		// The int network type is made a string so it is encoded like the rest.
		sb.append("&net_type=")
				.append(getEncodeValue(HjNetworkUtils.getNetworkType() + ""));
		return sb.toString();
	}

	public static String getEncodeValue(String value)
			throws UnsupportedEncodingException {
		// UTF-8 is supported on every Java platform, so the declared exception does not occur
		// here; a space becomes "+".
		return URLEncoder.encode(value, "utf-8");
	}

}
