package com.zendalia.stategy.support;

import com.zendalia.stategy.mode.HjSwitchs;
import com.tencent.tmgp.qjnn.gl.vivo.R;

import java.util.ArrayList;

/**
 * Static configuration holder for game and app parameters.
 * Holds constants (such as the WeChat credentials read from resources)
 * and mutable values (app ID, channel ID) loaded from properties at runtime,
 * as well as a list of module switches.
 *
 */
public final class GameConfig {

    public final static String reservedKeyA = "";

    public final static String reservedKeyB = "";

    public static String channelId = "";

    public static String apkVersion = "";

    public static int versionCode = 53 ;

    public static String appId = "";

    public static String gameName = "";

    public static ArrayList<HjSwitchs> switches;

    public static boolean isReserved = false;

    public static String gameId = "";

    public static String apkId = "";

    public static final String wxAppId = AppUtils.getString(R.string.wx_appid);

    public static final String wxAppSecret = AppUtils.getString(R.string.wx_appsecret);

    public static boolean showLogs = true;

    public static String gioneeAppKey = "";

    public static String adAppId = "";

    public static String adSplashId = "";

    public static String adInsertId = "";

    public static String adBannerId = "";

    public static String adGonglueHome = "";

    public static String adGonglueList = "";

    public static String loginFig = "";

    public static String showRemoveButton = "";

    public static boolean isLoginNewStyle = false;

    // channel "90029a": the Gionee ad path instead of the app's own ads
    public static boolean useGioneeAds = false;

    // four tabs (with recommend) instead of three; from show_reom_buttom
    public static boolean showRecommendTab = false;

    // the game/strategy switch buttons on the recommend tab
    public static boolean showGameStrategyButtons = false;

    public static boolean adsDisabled = false;
}
