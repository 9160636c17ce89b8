/*
 * Holds the request URL templates, all on one host. Callers fill each %s with String.format and
 * URL-encode JSON values first, as ReportEroTask does for error reports.
 */
package com.zendalia.sdk.ad.asdkBase.core.net.http;

/**
 * 广告服务器地址：广告请求、错误上报和 SDK 更新检查的接口。
 */
public class HttpUrlSetting {
	static final String HOST = "http://sdk.zendalia.example/";

	/** 广告请求，%s 为 URL 编码后的请求 JSON */
	public static final String REQ_AD = HOST + "v1.1/getad?reqjson=%s";

	/** 错误上报，%s 为 URL 编码后的错误 JSON */
	public static final String REPORT_ERO = HOST + "RBI/error?error_info=%s";

	/** SDK 更新检查，参数依次为 svr、channel_id、app_id */
	public static final String CHECK_UPDATE = HOST + "sspsdk/checkupdate?svr=%s&channel_id=%s&app_id=%s";
}
