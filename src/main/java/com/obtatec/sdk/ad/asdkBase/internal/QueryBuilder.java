/*
 * Builds URL query fragments from SdkConfig's static device and SDK fields. Each pair begins with
 * "&", so the result can be appended to an existing query. buildAdParams appends app and OS
 * details to the common set.
 */
package com.obtatec.sdk.ad.asdkBase.internal;

import com.obtatec.sdk.ad.asdkBase.internal.util.SeedProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class QueryBuilder {

    public static String buildCommonParams() throws UnsupportedEncodingException {
        StringBuffer buffer = new StringBuffer();
        // The result starts with "&", for example "&channel_id=3&device=...".
        buffer.append("&channel_id=").append(SdkConfig.channelId);
        buffer.append("&device=").append(encodeUtf8(SdkConfig.device));
        buffer.append("&cuid=").append(encodeUtf8(SdkConfig.cuid));
        buffer.append("&client_id=").append(encodeUtf8(SdkConfig.clientId));
        buffer.append("&device_id=").append(encodeUtf8(SdkConfig.deviceId));
        buffer.append("&os_level=").append(encodeUtf8(SdkConfig.osLevel));
        // sn is always the fixed literal SSP_SDK.
        buffer.append("&sn=").append("SSP_SDK");
        return buffer.toString();
    }

    public static String buildAdParams(String appId) throws UnsupportedEncodingException {
        // Starts from the common string, so the ad-specific pairs always follow the common ones.
        StringBuffer buffer = new StringBuffer(buildCommonParams());
        buffer.append("&app_id=").append(encodeUtf8(appId));
        buffer.append("&ovr=").append(encodeUtf8(SdkConfig.osVersion));
        buffer.append("&svr=").append(encodeUtf8(SdkConfig.sdkVersion));
        buffer.append("&info_ms=").append(encodeUtf8(SdkConfig.imei));
        buffer.append("&os_id=").append(encodeUtf8(SdkConfig.androidId));
        // The network type is turned into a string by concatenation before it is encoded.
        buffer.append("&net_type=").append(encodeUtf8(SeedProvider.getNetworkType() + ""));
        return buffer.toString();
    }

    public static String encodeUtf8(String value) throws UnsupportedEncodingException {
        // Uses URLEncoder form encoding, so a space becomes "+"; a null value throws, so every
        // field passed here must be non-null.
        return URLEncoder.encode(value, "utf-8");
    }
}
