/*
 * Holds the endpoint URLs the app calls, as public static strings that callers fill with
 * String.format or extend with their own query text. The report and data URLs are built once, when
 * the class is initialised, by joining dataHost with a path. dataHost and its fallback and default
 * copies all start as dataHostMain. Because the joining happens only at initialisation, assigning
 * a new value to dataHost later changes none of the URLs already built from it. The account,
 * score, sign and oauth endpoints write their host inline and do not depend on dataHost.
 */
package com.zendalia.stategy.support;

/**
 * The host fields must stay declared above the URLs that concatenate them, because Java rejects a
 * forward reference by simple name inside a static field initialiser.
 */
public final class ApiUrls {

	// 主站ip
	private final static String dataHostMain = "http://api.content-hub.example";

	private final static String floatingAdHost = "http://overlay.content-hub.example";

	private final static String dataHostBackup = "http://api.content-hub.example";

	private final static String logHost = "http://records.content-hub.example";

	private final static String wapUrl = "http://api.content-hub.example/wap/";

	private final static String passportHost = "https://account.member-hub.example";

	// 包上报地址
	public static final String packageReportUrl = "http://collect.stats-hub.example/api/v1/report";

	// 应用启动上报地址
	public static final String appBootReportUrl = "http://overlay-staging.content-hub-net.example/api/app_boot_report?from=%s";

	// app列表上报地址
	public static String applistAdUrl = "http://overlay.content-hub.example/api/report/applist?first_up=%d&from=%s";
	/**
	 * Takes the same placeholders as applistAdUrl in the same order: first_up takes an int through
	 * %d, then from takes a String through %s.
	 */
	public static String applistTestUrl = "http://overlay-staging.content-hub-net.example/api/report/applist?first_up=%d&from=%s";

	/****************************************************************************************
	 * =========================================上报接口=============================
	 ****************************************************************************************/

	// 数据服务器地址
	public static String dataHost = dataHostMain;

	// 备用数据服务器地址
	public static String dataHostFallback = dataHostMain;

	// 默认数据服务器地址
	public static String dataHostDefault = dataHostMain;

	// 激活上报
	public static String activateUrl = dataHost + "/apk/report/activate?from=1";

	// 打开应用上报
	public static String openApkUrl = dataHost + "/apk/report/openapk?from=1";

	// 栏目点击上报
	// 首页tab,工具tab,我的tab,推荐tab,share to qq/qzone/weixin/friend/weibo
	public static String clickChannelUrl = dataHost
			+ "/apk/report/clickchannel?&home_tab=%s&tool_tab=%s&mine_tab=%s&rec_tab=%s&share_qq=%s&share_qzone=%s&share_weixin=%s&share_friend=%s&share_weibo=%s";

	// 检查更新上报
	public static String checkUpdateUrl = dataHost
			+ "/apk/report/checkupdate?from=1";

	// 更新失败上报
	public static String updateErrorPrefixUrl = dataHost
			+ "/apk/report/updateerror?";
	/**
	 * Fixes from=1 and has no placeholders, unlike updateErrorPrefixUrl, which ends in '?' so the
	 * caller can append its own parameters.
	 */
	public static String updateErrorUrl = dataHost
			+ "/apk/report/updateerror?from=1";

	// 应用崩溃
	public static String apkCrashUrl = dataHost + "/apk/report/apkcrash?from=1";

	/*******************************************************************************************
	 * =========================请求数据区======================
	 ******************************************************************************************/

	// 文章列表
	public static String articleListUrl = dataHost
			+ "/apk/article/getlist?apk_type_id=%s&tag=%s&page=%d&limit=%d";

	// 文章详情
	public static String articleDetailUrl = dataHost
			+ "/apk/detail/article?detail_id=%s&from=%s";

	// 首页
	public static String homeListUrl = dataHost
			+ "/apk/home/getlist?";

	// 推荐
	public static String recGameListUrl = dataHost
			+ "/apk/recgame/getlist?page=%d&limit=%d&from=%d";

	// 工具
	public static String toolListUrl = dataHost + "/apk/tool/getlist?";

	// 意见反馈
	public static String feedbackUrl = dataHost
			+ "/apk/report/feedback?from=1&content=%s&qq=%s&mobile=%s";

	// 应用操作上报
	public static String operatePlayUrl = dataHost
			+ "/apk/report/operateplay?from=%s";
	/**
	 * Takes two strings and then two integers; a String passed where %d sits makes String.format
	 * throw IllegalFormatConversionException.
	 */
	public static String downloadReportUrl = dataHost + "/apk/report/download?from=1&recgame_package=%s&recgame_name=%s&type=%d&status=%d";

	/**
	 * Uses the same path as articleListUrl but without apk_type_id and tag, so only page and limit
	 * are filled; e.g. page 2, limit 20 gives getlist?page=2&limit=20.
	 */
	public static String articleListPageUrl = dataHost + "/apk/article/getlist?page=%d&limit=%d";
	/**
	 * Ends in '?' and has no placeholders, so the caller appends any parameters itself.
	 */
	public static String loginUrl = "https://account.member-hub.example/usercenter/user/login?";
	
	public static String createVerifyUrl = "https://account.member-hub.example/usercenter/user/createverify?";
	
	//联合登录，发送token
	public static String oauthLoginUrl = "https://api.content-hub.example/apk/oauth/login?";
	
	//找回密码
	public static String forgetPasswordUrl = "https://account.member-hub.example/usercenter/user/forget?";
	
	//注册接口
	public static String registerUrl = "https://account.member-hub.example/usercenter/user/register?";

	/**
	 * code fills the first %s and telephone the second; swapping the arguments swaps the values
	 * sent.
	 */
	public static String changePasswordUrl = "https://account.member-hub.example/usercenter/user/chpassword?code=%s&telephone=%s";
	
	//搜索文章
	public static String searchArticleUrl = dataHost + "/apk/search/article?key_words=%s&page=%d&limit=%d";
	
	public static String giftListUrl = dataHost+ "/apk/gift/list?page=%d&limit=%d";
	
	/**
	 * All three placeholders are %d, in the order rec_game_id, page, limit.
	 */
	public static String giftGameRecListUrl = dataHost+ "/apk/gift_game_rec/list?rec_game_id=%d&page=%d&limit=%d";
	
	/**
	 * access_token comes before gift_id here, the same order as in shopOrderUrl.
	 */
	public static String giftDetailUrl = dataHost + "/apk/gift/detail?access_token=%s&gift_id=%d";
	
	public static String shopOrderUrl = dataHost + "/apk/shop/order?access_token=%s&gift_id=%d";
	
	public static String galleryListUrl = dataHost + "/apk/gallery/list?page=%d&limit=%d";
	
	public static String galleryDetailUrl = dataHost + "/apk/gallery/detail?gallery_id=%d&from=%s";
	
	public static String myGiftCodeUrl = dataHost + "/apk/gift/mycode?access_token=%s&page=%d&limit=%d";
	
	public static String packageListUrl = dataHost + "/apk/report/packagelist?";
	
	//新增游戏包名列表
	public static String newPackageListUrl = dataHost + "/apk/package/newlist?game_package_max_id=%d&app_package_max_id=%d";
	
	public static String downloadQrcodeUrl = dataHost + "/apk/download/qrcode?";
	
	/**
	 * The argument order is page, limit, access_token, which differs from shopDetailUrl and
	 * myOrderUrl, where the token comes first.
	 */
	public static String shopIndexUrl = dataHost + "/apk/shop/index?page=%d&limit=%d&access_token=%s";
	
	public static String shopDetailUrl = dataHost + "/apk/shop/detail?access_token=%s&gift_id=%d&from=%s";
	
	public static String myOrderUrl = dataHost + "/apk/shop/myorder?&access_token=%s&page=%d&limit=%d";
	
	/**
	 * product_type is an integer placeholder and comes before the token, the same order as in the
	 * score endpoints below.
	 */
	public static String signUrl = "https://account.member-hub.example/usercenter/score/sign?product_type=%d&access_token=%s";
	
	public static String shopAddressUrl = dataHost + "/apk/shop/address?";
	
	/**
	 * This is the only score endpoint without product_type; it takes just the token.
	 */
	public static String scoreUrl = "https://account.member-hub.example/usercenter/score/score?&access_token=%s";
	
	public static String scoreWithTypeUrl = "https://account.member-hub.example/usercenter/score/score?product_type=%d&access_token=%s";
	
	public static String scoreShareUrl = "https://account.member-hub.example/usercenter/score/share?product_type=%d&access_token=%s";
	
	public static String scoreDownUrl = "https://account.member-hub.example/usercenter/score/down?product_type=%d&access_token=%s";
	
	public static String scoreAdUrl = "https://account.member-hub.example/usercenter/score/ad?product_type=%d&access_token=%s";
	
	public static String expScoreDescUrl = dataHost + "/apk/expscore/desc?";
    
}
