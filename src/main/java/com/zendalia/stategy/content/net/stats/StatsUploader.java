package com.zendalia.stategy.content.net.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.zendalia.stategy.content.net.SimpleHttp;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.support.CommonInfoProducer;
import com.zendalia.stategy.support.Constants;

import java.net.URLEncoder;

/**
 * Uploads the list of installed (non-system) apps to ApiUrls.applistAdUrl when the strategy asks for it
 * (up_apps 1) and its upload interval (seconds) has passed since the last success (Constants.upappsSuccTimeKey).
 * execute() runs on the calling thread.
 */
public class StatsUploader {

    private final Context context;

    public StatsUploader(Context context) {
        this.context = context;
    }

    public void execute() {
        SharedPreferences time = context.getSharedPreferences(Constants.timeSettingKey, Context.MODE_PRIVATE);
        SharedPreferences stats = context.getSharedPreferences(Constants.statisticsKey, Context.MODE_PRIVATE);
        long last = stats.getLong(Constants.upappsSuccTimeKey, 0);
        long interval = time.getLong("hj_Strategy_Statistics_time_setting_upload_package_interval", 0) * 1000;
        if (time.getInt("hj_Strategy_Statistics_time_setting_up_apps", 0) != 1
                || System.currentTimeMillis() - last < interval) {
            return;
        }
        try {
            StringBuilder apps = new StringBuilder();
            for (PackageInfo p : context.getPackageManager().getInstalledPackages(0)) {
                if (p.applicationInfo != null && (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
                if (apps.length() > 0) apps.append(',');
                apps.append(p.packageName);
            }
            String url = CommonInfoProducer.getInstance(context)
                    .buildQuery(String.format(ApiUrls.applistAdUrl, last == 0 ? 1 : 0, "1"));
            SimpleHttp.post(url, "apps=" + URLEncoder.encode(apps.toString(), "UTF-8"));
            stats.edit().putLong(Constants.upappsSuccTimeKey, System.currentTimeMillis()).commit();
        } catch (Exception e) {
            Log.w("StatsUploader", "app list not uploaded: " + e);
        }
    }
}
