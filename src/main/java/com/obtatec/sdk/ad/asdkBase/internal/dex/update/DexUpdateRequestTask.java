package com.obtatec.sdk.ad.asdkBase.internal.dex.update;

import android.content.SharedPreferences;

import com.obtatec.sdk.ad.asdkBase.core.http.HttpMethod;
import com.obtatec.sdk.ad.asdkBase.core.http.HttpTask;
import com.obtatec.sdk.ad.asdkBase.internal.SdkConfig;
import com.obtatec.sdk.ad.asdkBase.internal.model.TaskPolicy;
import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;

public class DexUpdateRequestTask extends HttpTask {
    private static final String BASE_URL;

    static {
        if (SdkConfig.isDebug()) {
        }
        BASE_URL = "https://ssp.example";
    }

    public DexUpdateRequestTask() {
        super(HttpMethod.Get);
    }

    @Override
    public String getKey() {
        return "HjDexUpdateTask";
    }

    @Override
    protected String buildRequestUrl() throws Exception {
        SharedPreferences prefs = DisplayUtils.getSharedPreferences();
        String sdkVersion = prefs.getString("sdk_version", SdkConfig.sdkVersion);
        return String.format(BASE_URL + "/sspsdk/checkupdate?" + "svr=%s&channel_id=%s&app_id=%s", sdkVersion,
                SdkConfig.channelId, SdkConfig.appId);
    }

    @Override
    protected byte[] buildPostBody() {
        return new byte[0];
    }

    @Override
    public TaskPolicy getPolicy() {
        return TaskPolicy.REPLACE_OLD;
    }
}
