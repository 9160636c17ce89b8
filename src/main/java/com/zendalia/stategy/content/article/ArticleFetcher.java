/*
 * Saves each strategy that ArticleSyncTask loads. onStrategyLoaded copies the parsed
 * HjResponseInfo into a static field and preferences, and reads app_title and game_url straight
 * from the raw JSON text. It writes the timing values in one batch and finally downloads the
 * splash image. It runs on the sync's thread, so the splash download blocks that thread.
 */
package com.zendalia.stategy.content.article;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.zendalia.stategy.content.net.SimpleHttp;
import com.zendalia.stategy.mode.HjResponseInfo;
import com.zendalia.stategy.support.Constants;
import com.zendalia.stategy.support.GameConfig;
import com.zendalia.stategy.support.PrefUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stores the strategy where the app reads it: GameConfig.switches; the settings initad (the ad switch),
 * is_splash / open_splash_title / open_splash_click with the splash image in files/splash.png,
 * app_title; and the hj_Strategy_Statistics_time_setting_* values (about, game package and URL, share
 * URL, request interval and daily maximum, error-log reporting, app list upload).
 */
public class ArticleFetcher implements ArticleSyncTask.SyncListener {

    private final Context context;

    public ArticleFetcher(Context context) {
        this.context = context;
    }

    @Override
    public void onStrategyLoaded(HjResponseInfo info, String json) {
        // A static field, so it holds only for the current process and is lost when the process
        // ends.
        GameConfig.switches = info.apk_switch_list;
        PrefUtils.putInt("initad", info.getSsp_ad_switch());
        JSONObject raw;
        try {
            // Unparseable text gives an empty object, so the optional fields read as "" and are
            // skipped, while the values from info are still saved.
            raw = new JSONObject(json);
        } catch (Exception e) {
            raw = new JSONObject();
        }
        String appTitle = raw.optString("app_title");
        // A missing or empty title leaves the previously saved title in place.
        if (!TextUtils.isEmpty(appTitle)) {
            PrefUtils.putString("app_title", appTitle);
        }
        // All the time-setting writes go into one editor and are saved together by commit.
        SharedPreferences.Editor time = context.getSharedPreferences(Constants.timeSettingKey, Context.MODE_PRIVATE).edit();
        time.putLong(Constants.timeSettingRequestIntervalKey, info.getRequest_interval());
        time.putInt(Constants.timeSettingMaxRequestOneDayKey, info.getMax_request_oneday());
        time.putInt(Constants.timeSettingReportErrorLogKey, info.getReport_error_log());
        time.putString(Constants.timeSettingAboutKey, info.getAbout());
        time.putString(Constants.timeSettingGamePackageKey, info.getGame_package());
        time.putString(Constants.timeSettingShareUrlKey, info.getShare_url());
        // A missing game_url also keeps the earlier value. About, game package and share URL are
        // always overwritten, and a null value removes the key.
        if (!TextUtils.isEmpty(raw.optString("game_url"))) {
            time.putString(Constants.timeSettingGameUrlKey, raw.optString("game_url"));
        }
        time.putInt("hj_Strategy_Statistics_time_setting_up_apps", info.getUp_apps());
        time.putLong("hj_Strategy_Statistics_time_setting_upload_package_interval", info.getUpload_package_interval());
        time.commit();
        saveSplash(info.getSplash());
    }

    private void saveSplash(HjResponseInfo.SplashInfoBean splash) {
        // Without a splash or an icon URL, is_splash is turned off, but the old image, title and
        // click URL stay stored.
        if (splash == null || TextUtils.isEmpty(splash.icon)) {
            PrefUtils.putBoolean("is_splash", false);
            return;
        }
        try {
            byte[] image = SimpleHttp.getBytes(splash.icon);
            // The image is written to a .part file and then renamed, so splash.png never holds a
            // half-written download.
            File tmp = new File(context.getFilesDir(), "splash.png.part");
            FileOutputStream out = new FileOutputStream(tmp);
            out.write(image);
            out.close();
            // If the rename fails, the splash preferences keep their previous values.
            if (!tmp.renameTo(new File(context.getFilesDir(), "splash.png"))) {
                return;
            }
            // The flags are set only after the image is in place, so is_splash being true means
            // splash.png was written.
            PrefUtils.putString("open_splash_title", splash.title);
            PrefUtils.putString("open_splash_click", splash.click_url);
            PrefUtils.putBoolean("is_splash", true);
        } catch (Exception e) {
            Log.w("ArticleFetcher", "splash image not saved: " + e);
        }
    }
}
