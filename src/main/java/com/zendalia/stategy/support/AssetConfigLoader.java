package com.zendalia.stategy.support;

import android.content.Context;
import android.os.Build;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Properties-based loader for channel configuration.
 * Parses the embedded config asset and stores the values in {@link GameConfig}.
 *
 */
public class AssetConfigLoader {

    /**
     * Read all channel/game parameters from the asset properties file
     * and initialize the {@link GameConfig} static fields.
     *
     * @param context context used to access assets
     */
    public static void loadChannelConfig(Context context) {
        InputStream configStream = null;
        InputStreamReader charReader = null;
        try {
            configStream = context.getAssets().open("config.properties");
            Properties props = new Properties();
            if (Build.VERSION.SDK_INT>Build.VERSION_CODES.FROYO) {
                charReader = new InputStreamReader(configStream, "UTF-8");
                props.load(charReader);
            }else{
                props.load(configStream);
            }
            GameConfig.channelId = props.getProperty("channel_id", "");
            GameConfig.apkVersion = props.getProperty("apk_version", "2.5.5");
            GameConfig.appId = props.getProperty("app_id", "");
            GameConfig.gameName = props.getProperty("game_name", "");
            GameConfig.gameId = props.getProperty("game_id","8794");
            GameConfig.apkId = props.getProperty("apk_id", "99");
            GameConfig.adAppId = props.getProperty("ad_app_id", "104");
            GameConfig.adSplashId = props.getProperty("ad_splash_id", "1");
            GameConfig.adInsertId = props.getProperty("ad_insert_id", "1");
            GameConfig.adBannerId = props.getProperty("ad_banner_id", "1");
            GameConfig.adGonglueHome = props.getProperty("ad_gonglue_home", "1590");
            GameConfig.adGonglueList = props.getProperty("ad_gonglue_list", "1590");
            GameConfig.loginFig = props.getProperty("login_fig", "1");
            GameConfig.showRemoveButton = props.getProperty("show_reom_buttom", "1");
            GameConfig.showRecommendTab = "1".equals(GameConfig.showRemoveButton);


        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (charReader != null) {
                closeQuietly(charReader);
            } else {
                closeQuietly(configStream);
            }
        }
    }

    /**
     * Close the given closeable silently, ignoring any I/O exceptions.
     *
     * @param resource the resource to close; may be null
     * @return always returns true
     */
    public static boolean closeQuietly(Closeable resource) {
        if (resource != null) {
            try {
                resource.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return true;
    }
}
