/*
 * Collects one error report. Callers set the ad's identifiers and time points, and each time is
 * turned into a text timestamp when it is set. toJson then builds the upload body, adding the
 * current time as create_time. canReportEro and isEroSwith let callers decide whether to report at
 * all.
 */
package com.zendalia.sdk.ad.asdkBase.core.repero;

import com.zendalia.sdk.ad.asdkBase.common.ConstantPool;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjUIUtils;

import org.json.JSONException;
import org.json.JSONStringer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 一条错误上报：广告的各个时间点、广告位和错误码
 */
public class HjEroMsg {
	/**
	 * Stays NEED_REPORT until the caller sets a real code.
	 */
	public int eroCode = ConstantPool.EroType.NEED_REPORT;
	public String erosMsg = "";
	public String is_show = "0";
	private String requestId = "";
	private String adType = "0";
	private String adslotId = "";
	private String appId = "";
	private String startAdTime = "", reQestAdTime = "", returnAdTime = "", displayAdTime = "", closeAdTime = "";

	public static String formatDate(long time) {
		// Times of zero or less give "", so unset time points stay empty in the JSON. The default
		// time zone is used, and Locale.US keeps the digits ASCII whatever the device language.
		return time <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
	}

	/** 只上报 0 到 -1279 之间的错误码 */
	public static boolean canReportEro(int code) {
		// Zero counts as reportable. The lower bound is exclusive, so WITHOUT_NET itself and every
		// code below it are rejected.
		return code <= 0 && code > ConstantPool.EroType.WITHOUT_NET;
	}

	/** 服务器通过广告返回的 brkdwn 字段开关错误上报，默认开 */
	public static boolean isEroSwith() {
		// Any stored value other than 1, such as 0, turns reporting off.
		return HjUIUtils.getSp().getInt("is_report_crash_log_swith", 1) == 1;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setAdType(ConstantPool.AdType adType) {
		// A null type is reported as "0", the same as the default.
		this.adType = adType == null ? "0" : String.valueOf(adType.getType());
	}

	public void setAdslotID(String adslotId) {
		this.adslotId = adslotId;
	}

	public void setAppID(String appId) {
		this.appId = appId;
	}

	public void setStartAdTime(long time) {
		startAdTime = formatDate(time);
	}

	public void setReQestAdTime(long time) {
		reQestAdTime = formatDate(time);
	}

	public void setReturnAdTime(long time) {
		returnAdTime = formatDate(time);
	}

	public void setDisplayAdTime(long time) {
		displayAdTime = formatDate(time);
	}

	public void setCloseAdTime(long time) {
		closeAdTime = formatDate(time);
	}

	public String toJson() {
		try {
			// Keys are written in a fixed order. eroCode is the only numeric value; all the others
			// are strings.
			return new JSONStringer().object().key("request_id").value(requestId)
					.key("create_time").value(formatDate(System.currentTimeMillis()))
					.key("startTime").value(startAdTime).key("requestAdTime").value(reQestAdTime)
					.key("returnAdTime").value(returnAdTime).key("displayAdTime").value(displayAdTime)
					.key("closeAdTime").value(closeAdTime).key("appId").value(appId)
					.key("adslot_id").value(adslotId).key("ad_type").value(adType)
					.key("is_show").value(is_show).key("eroCode").value(eroCode)
					.key("erosMsg").value(erosMsg).endObject().toString();
		} catch (JSONException e) {
			// On a JSON error, the exception text is returned in place of the JSON.
			return e.toString();
		}
	}
}
