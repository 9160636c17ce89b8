package com.obtatec.sdk.ad.asdkBase.internal.dex.update;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obtatec.sdk.ad.asdkBase.core.http.HttpLauncher;
import com.obtatec.sdk.ad.asdkBase.core.http.HttpTask;
import com.obtatec.sdk.ad.asdkBase.core.config.HttpResult;
import com.obtatec.sdk.ad.asdkBase.internal.SdkConfig;
import com.obtatec.sdk.ad.asdkBase.internal.util.AdLog;
import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;

import org.json.JSONObject;

public class DexUpdateParseTask extends HttpLauncher { // 只负责解析数据，将数据持久化。不操作下一步。
    private SharedPreferences prefs;

    public DexUpdateParseTask() {
        prefs = DisplayUtils.getSharedPreferences();
    }

    private boolean shouldCheckUpdate() {
        boolean shouldLoad = prefs.getBoolean("dex_update_swich", SdkConfig.updateEnabled);
        if (shouldLoad) {
            long last_time = prefs.getLong("dex_load_time", 0);
            long interval_time = prefs.getLong("dex_load_interval", 0);
            AdLog.info("last_time : " + last_time + " currentTime:" +
                    System.currentTimeMillis() + " interval_time : " + interval_time);
            if (System.currentTimeMillis() - last_time >= interval_time) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected HttpTask createTask() {
        return new DexUpdateRequestTask();
    }

    @Override
    public void execute() {
        if (shouldCheckUpdate()) {
            super.execute();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(HttpResult httpResult) {
        String content = httpResult.readBody(); // 得到返回的json字符串

        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObj = new JSONObject(content);
                String errorCode = jsonObj.getString("error_code");

                if (errorCode.equals("0")) {
                    SharedPreferences.Editor editor = prefs.edit();
                    long interval_time = jsonObj.getLong("request_interval") * 1000;
                    editor.putLong("dex_load_interval", interval_time);

                    int dex_need_update = jsonObj.getInt("need_update"); // 是否需要更新

                    if (dex_need_update == 1) {
                        editor.putBoolean("dex_need_update", true);
                        String dex_url = jsonObj.getString("url");
                        editor.putString("dex_url", dex_url);
                        String dex_MD5 = jsonObj.getString("md5");
                        editor.putString("dex_md5", dex_MD5);
                        String dex_version = jsonObj.getString("svr"); // sdkversion
                        editor.putString("dex_vr", dex_version); // sdk_version

                    } else {
                        editor.putBoolean("dex_need_update", false);
                    }
                    editor.putLong("dex_load_time", System.currentTimeMillis());
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(String msg, int code) {
    }

    @Override
    public void onEmptyResponse() {
    }

}
