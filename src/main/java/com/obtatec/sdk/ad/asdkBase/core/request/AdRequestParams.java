package com.obtatec.sdk.ad.asdkBase.core.request;

/**
 * What one ad request asks for. An empty app id or package name falls back to the SDK's own when
 * the request is built; the ad type stays with the controller, the request does not carry it.
 */
public class AdRequestParams {
    private final String appId;
    private final String adSlotId;
    private final String packageName;
    private final int[] adSize;

    public AdRequestParams(String appId, String adSlotId, String packageName, int typeId, int[] adSize) {
        this.appId = appId;
        this.adSlotId = adSlotId;
        this.packageName = packageName;
        this.adSize = adSize;
    }

    public String getAppId() {
        return appId;
    }

    public String getAdSlotId() {
        return adSlotId;
    }

    public String getPackageName() {
        return packageName;
    }

    public int[] getAdSize() {
        return adSize;
    }
}
