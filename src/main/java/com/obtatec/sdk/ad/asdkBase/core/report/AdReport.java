/*
 * Holds one ad request's report, which toJson writes out as JSON, plus two process-wide on/off
 * flags mirrored in a private SharedPreferences file. The flags are read once when the class loads
 * and written back only when a setter changes them. ErrorCachePoster sets them from server
 * replies, and ClickTracker reads the second one. Each time setter stores formatted text at once,
 * so toJson only adds create_time.
 */
package com.obtatec.sdk.ad.asdkBase.core.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obtatec.sdk.ad.asdkBase.internal.AdType;
import com.obtatec.sdk.ad.asdkBase.internal.SdkConfig;
import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;
import com.obtatec.sdk.ad.asdkBase.internal.util.SeedProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONStringer;

public class AdReport {

	private String adSlotId;

	private String adType;

	private String responseId;
	public int errorCode;
	public String erosMsg;
	public String isShow;

	private String startTime;
	private String requestTime;
	private String returnTime;
	private String displayTime;
	private String closeTime;

	private String appId;
	/**
	 * Flags are kept as "1"/"0" strings to match the stored values; any other stored text reads as
	 * off.
	 */
	private static String adSwitch = "1";
	private static String gdtSwitch = "0";
	private static SharedPreferences preferences;
	static {
		preferences = DisplayUtils.getContext().getSharedPreferences("gionee_ad",
				Context.MODE_PRIVATE);
		adSwitch = preferences.getString("", "1");
		gdtSwitch = preferences.getString("gdt_swich", "0");
	}

	public static void setAdSwitch(boolean swich) {
		// Skips the write when the value is unchanged; commit writes synchronously on the calling
		// thread.
		if (swich != isAdSwitchOn()) {
			adSwitch = swich ? "1" : "0";
			preferences.edit().putString("", adSwitch).commit();
		}
	}

	public static boolean isAdSwitchOn() {
		return "1".equals(adSwitch);
	}

	/**
	 * Accepts 0 down to -1279, so the constructor's default of -1024 passes and any positive code
	 * fails.
	 */
	public static boolean isValidCode(int code) {
		return code <= 0 && code > -1280;
	}

	public static void setGdtSwitch(boolean swich) {
		if (swich != isGdtSwitchOn()) {
			gdtSwitch = swich ? "1" : "0";
			preferences.edit().putString("gdt_swich", gdtSwitch)
					.commit();
		}
	}

	public static boolean isGdtSwitchOn() {
		return "1".equals(gdtSwitch);
	}

	public AdReport() {
		// Unset times stay as empty strings in the JSON; responseId stays null, which JSONStringer
		// writes as JSON null.
		startTime = requestTime = returnTime = closeTime = displayTime = "";

		errorCode = -1024;

		erosMsg = "";
		isShow = "";

		appId = "-1";

		adType = "0";
		adSlotId = "-1";

	}

	public static String formatTime(long millis) {
		// A new formatter per call, since SimpleDateFormat is not thread-safe; the output uses the
		// device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
		return sdf.format(new Date(millis));
	}

	public void setStartTime(long startTime) {
		this.startTime = formatTime(startTime);
	}

	public void setAdType(AdType adType) {
		// Stores the type id as text, e.g. id 3 becomes "3"; a null adType throws.
		this.adType = "" + adType.getTypeId();
	}

	public void setAdSlotId(String adslotId) {
		this.adSlotId = adslotId;
	}

	public void setRequestTime(long requestTime) {
		this.requestTime = formatTime(requestTime);
	}

	public void setResponseId(String responseId) {
		this.responseId = responseId;
	}

	public void setReturnTime(long returnTime) {
		this.returnTime = formatTime(returnTime);
	}

	public String toJson() {
		String createTime = formatTime(System.currentTimeMillis());
		JSONStringer stringer = new JSONStringer();
		try {
			// connect_type is read when the JSON is built, not when the request happened.
			stringer.object().key("response_id").value(responseId)
					.key("create_time").value(createTime).key("startTime")
					.value(startTime).key("requestAdTime").value(requestTime)
					.key("returnAdTime").value(returnTime)
					.key("displayAdTime").value(displayTime)
					.key("closeAdTime").value(closeTime)
					.key("connect_type").value(SeedProvider.getNetworkType())

					.key("appId").value(appId).key("adslot_id").value(adSlotId)

					.key("ad_type").value(adType).key("is_show").value(isShow)
					.key("").value(errorCode)
					.key("erosMsg").value(erosMsg)
					.endObject();

		} catch (JSONException e) {
			e.printStackTrace();
			// On failure the exception text is returned in place of JSON, so callers still get a
			// string to send.
			return e.toString();
		}
		return stringer.toString();
	}

	public void setCloseTime(long closeTime) {
		this.closeTime = formatTime(closeTime);
	}
	public void setAppId(String appId) {
		// A null or empty id falls back to SdkConfig.appId.
		if(!TextUtils.isEmpty(appId)){
			this.appId = appId;
		}else{
			this.appId = SdkConfig.appId;
		}
	}

	public void setDisplayTime(long displayTime) {
		this.displayTime = formatTime(displayTime);
	}
}
