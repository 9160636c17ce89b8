/*
 * Gathers the string keys under which settings and counters are stored, along with the strategy
 * result codes, storage directory names and fixed messages. The rest of the app reads all of them
 * through static fields.
 */
package com.zendalia.stategy.support;

/**
 * 策略配置等常量, 其中多为sharepreference的key.
 *
 */
public class Constants {
    /**
     * These short keys and the hj_ keys below are matched by their exact text, so changing a value
     * orphans anything already saved under the old one; keep each value spelled exactly as it is.
     */
    public final static String errorCodeKey = "error_code";
    public static final String timeKey = "time";
    public final static String requestIntervalKey = "request_interval";
    /**
     * Paired with requestIntervalKey; the timeSetting keys further down hold changes to these same
     * parameters under separate, prefixed names.
     */
    public final static String maxRequestOneDayKey = "max_request_oneday";
    public final static String reportErrorLogKey = "report_error_log"; // 出错后是否上报

    // 保存要修改的策略参数
    public final static String timeSettingKey = "hj_Strategy_Statistics_time_setting";
    // 请求更新数据的时间
    public final static String timeSettingRequestIntervalKey = "hj_Strategy_Statistics_time_setting_request_intercal";
    // 最多请求更新次数
    public final static String timeSettingMaxRequestOneDayKey = "hj_Strategy_Statistics_time_setting_max_request_oneday";
    // 关于描述
    public final static String timeSettingAboutKey = "hj_Strategy_Statistics_time_setting_about";
    // 获取游戏包名地址
    public final static String timeSettingGamePackageKey = "hj_Strategy_Statistics_time_setting_game_package";
    // 是否上报日志
    public final static String timeSettingReportErrorLogKey = "hj_Strategy_Statistics_time_setting_report_error_log";
    // 获取分享地址
    public final static String timeSettingShareUrlKey = "hj_Strategy_Statistics_time_setting_share_url";
    // 获取游戏地址
    public final static String timeSettingGameUrlKey = "hj_Strategy_Statistics_time_setting_game_url";
    // 获取上报日志最大时间间隔
    public final static String timeSettingGetLogMaxTimeKey = "hj_Strategy_Statistics_time_setting_get_logmax_time";

    // 策略返回码
    public final static String code100 = "100";
    /**
     * The codes are held as String, not int, so a code read as a number must be turned into text
     * before it is compared with equals.
     */
    public final static String code101 = "101";
    public final static String code102 = "102";
    public final static String code103 = "103";
    public final static String code104 = "104";
    public final static String code105 = "105";
    public final static String code106 = "106";
    public final static String code107 = "107";
    public final static String code108 = "108";

    // 微信好友请求成功后的总计数
    public final static String wxCountKey = "hj_Strategy_Statistics_wx_count";
    // 微信朋友请求成功后总计数
    public final static String friendCountKey = "hj_Strategy_Statistics_friend_count";
    // qq好友请求成功后的总计数
    public final static String qqCountKey = "hj_Strategy_Statistics_qq_count";
    // qq空间请求成功后的总计数
    public final static String qzoneCountKey = "hj_Strategy_Statistics_qzone_count";
    // 微博请求成功后的总计数
    public final static String weiboCountKey = "hj_Strategy_Statistics_weibo_count";

    public final static String upappsSuccTimeKey = "hj_upapps_succtime";
    public final static String wankaUpdReqSuccTimeKey = "hj_wanka_upd_req_succ_time";

    // 统计标识
    public final static String statisticsKey = "hj_Strategy_Statistics";

    // 外部存储目录
    public final static String wankaDir = "zendalia/wanka/";
    // 图片存放路径
    public final static String imagesDir = "zendalia/wanka/images";
    // 下载存放路径
    public final static String downloadDir = "zendalia/wanka/download";

    // 统计成功时间
    public final static String successTimeKey = "hj_Strategy_Statistics_success_time";
    // 统计请求成功后的总计数(首页)
    public final static String homepageCountKey = "hj_Strategy_Statistics_homepage_count";
    // 统计请求成功后的总计数（工具栏）
    public final static String toolCountKey = "hj_Strategy_Statistics_tool_count";
    // 统计请求成功后的总计（我的）
    public final static String myCountKey = "hj_Strategy_Statistics_my_count";
    // 统计请求成功后的总计（推荐）
    public final static String recommendCountKey = "hj_Strategy_Statistics_recommend_count";
    // 设置存储
    public final static String settingsKey = "hj_Strategy_settings";
    // 文件下载索引
    public final static String downloadIndexKey = "hj_download_index";

    // 安装激活标识
    public final static String activeKey = "hj_Strategy_active";
    // 每日发送时间
    public final static String daySendTimeKey = "hj_Strategy_day_send_time";
    // cuid缓存
    public static final String cuidCacheKey = "hj_Strategy_cuid_cache";
    // host类型
    public final static String hostTypeKey = "hj_Strategy_host_type";
    /**
     * A compile-time constant, so callers get the value 1 copied in when they are compiled.
     */
    public final static int one = 1;

    /**
     * Not final, so any code can reassign these error codes, and callers read whatever value they
     * hold at the time; the final constants, by contrast, are inlined at compile time.
     */
    public static int errorCodeNeg101 = -101;
    public static int errorCodeNeg102 = -102;
    public static int errorCodeNeg103 = -103;

    /**
     * Ends in '=', so a value is appended straight after it to form a query parameter; e.g.
     * thumbParam + 1 gives thumb=1.
     */
    public final static String thumbParam = "thumb=";
    /**
     * States the limits a comment must meet: 5 to 1000 characters of text and a rate from 0 to 10.
     * Like the two messages below, it is not final.
     */
    public static String commentValidationMessage = "comment text lenth must be between [5,1000], comment rate value must be between [0, 10].";
    public static String networkErrorMessage = "network error.";
    public static String dataParseErrorMessage = "data parse error.";
    
    
    /**
     * Each key must be read back with the same getter type it was written with; SharedPreferences
     * throws ClassCastException when, for example, a long is read with getInt.
     */
    public final static String wankaActiveStimeKey = "hj_wanka_active_stime";//安装启动时间
    public final static String newdataUpdateFreqKey = "hj_Strategy_newdata_update_freq";//新数据更新频率
    public final static String newdataUpdateProbabilityKey = "hj_Strategy_newdata_update_probability";//更新的概率
    public final static String newdataUpdateApiIsUsedKey = "hj_Strategy_newdata_update_api_is_used";//是否使用新接口
}
