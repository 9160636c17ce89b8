/*
 * Parses the ad server's JSON reply into an HjAdResponse holding a list of Ad objects.
 * getBeanFromJson reads the required header fields and converts second-based timings to
 * milliseconds. It saves the update, crash-log and download-confirm switches to shared
 * preferences, then, when error_code is 0, hands each adms entry to parserAd. parserAd fills an Ad
 * by creative and interaction type, with add2List collecting URL arrays into its tracker group.
 */
package com.zendalia.sdk.ad.asdkBase.core.reqad;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zendalia.sdk.ad.asdkBase.common.AbsHjAd;
import com.zendalia.sdk.ad.asdkBase.common.AbsHjAd.Ad;
import com.zendalia.sdk.ad.asdkBase.common.ConstantPool;
import com.zendalia.sdk.ad.asdkBase.common.HjConfig;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdLogUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjUIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求广告返回的数据
 */
public class HjAdResponse {

	/**
	 * Keys of optional switch fields in the reply; only SWICH_DWLCONFIRM doubles as its own
	 * shared-preference key.
	 */
	private static final String SWICH_UPDATA = "swich";
	public static final String SWICH_DWLCONFIRM = "dwlconfirm";
	public static final String BRKDWN = "brkdwn";
	public static final String LOGO_SWITCH = "lg_swh";
	public List<Ad> adms;
	public int error_code;
	public long expiration_time = HjConfig.expiration_time; // 创意过期时间 单位:ms
	public long get_ad_in_same_view_interval = 60000; // 同一个广告位获取广告的时间间隔下限
														// 单位:ms
	public String request_id; // 标识单代码

	/**
	 * Synchronized on the class, so concurrent parses do not interleave their shared-preference
	 * writes. A missing request_id, error_code, expiration_time or get_ad_in_same_view_interval
	 * throws JSONException.
	 */
	public static synchronized HjAdResponse getBeanFromJson(String str) throws JSONException {
		if (TextUtils.isEmpty(str)) {
			throw new RuntimeException("json为空！");
		}

		HjAdResponse bean = new HjAdResponse();
		JSONObject obj = new JSONObject(str);
		bean.request_id = obj.getString("request_id");
		bean.error_code = obj.getInt("error_code");
		// expiration_time和get_ad_in_same_view_interval单位为：秒
		long expiration_time = obj.getLong("expiration_time");
		// A value of 30 becomes 30000 ms; zero or negative keeps the default.
		if (expiration_time > 0)
			bean.expiration_time = expiration_time * 1000;

		long get_ad_in_same_view_interval = obj
				.getLong("get_ad_in_same_view_interval");
		if (get_ad_in_same_view_interval > 0)
			bean.get_ad_in_same_view_interval = get_ad_in_same_view_interval * 1000;

		// ---------------------接收升级通知开关--------------------------------------
		SharedPreferences sp = HjUIUtils.getSp();
		// One editor collects all switch writes and commits them together below, before any ad is
		// parsed, so the switches are saved even if ad parsing later throws.
		SharedPreferences.Editor edit = sp.edit();

		try {
			int dex_update_swich = obj.getInt(SWICH_UPDATA);
			// Only 1 turns the switch on; any other number stores false.
			edit.putBoolean(ConstantPool.DEX_UPDATE_SWICH, dex_update_swich == 1);
		} catch (Exception e) {
			// 字段缺失时忽略
		}
		// ----------------------接收错误日志上传开关---------------------------------------
		try {
			int is_report_crash_log_switch = obj.getInt(BRKDWN);
			edit.putInt("is_report_crash_log_swith",
					is_report_crash_log_switch);
		} catch (Exception e) {
			// 字段缺失时忽略
		}
		// ----------------------接收下载确认开关--------------------------------------
		try {
			int dwlconfirmSwich = obj.getInt(SWICH_DWLCONFIRM);
			edit.putBoolean(SWICH_DWLCONFIRM, dwlconfirmSwich == 1);
		} catch (Exception e) {
			// 字段缺失时忽略
		}

		// ----------------------接收广告logo开关----------------------------------
		int logo_swich = 1;//默认开关是开着的
		try {
			// The logo switch is not saved; it defaults to 1 and is copied onto every parsed ad.
			logo_swich = obj.getInt(LOGO_SWITCH);
		} catch (Exception e) {
			HjAdLogUtils.w("无 logo_swich 字段返回");
		}
		edit.commit();

		bean.adms = new ArrayList<Ad>();
		// With a non-zero error_code the list stays empty rather than null; with 0 the adms array
		// is required and getJSONArray throws when it is absent.
		if (bean.error_code == 0) {
			JSONArray adsJSONArray = obj.getJSONArray("adms");
			if (adsJSONArray != null) {
				int len = adsJSONArray.length();
				if (adsJSONArray.length() > 0) {
					for (int i = 0; i < len; i++) {
						// Entries that are not JSON objects are skipped; a JSONException from
						// parserAd aborts the whole response.
						JSONObject ad_json = adsJSONArray.optJSONObject(i);
						if (ad_json != null) {
							Ad ad = parserAd(ad_json);
							ad.logo_switch = logo_swich;
							bean.adms.add(ad);
						}
					}
				}
			}
		}
		return bean;
	}

	/**
	 * Fields read with get* are required and throw JSONException when absent; lg, lgsrc, rqto,
	 * rdto, ctop and ispush are optional, and missing tracker lists end up null.
	 */
	private static Ad parserAd(JSONObject ad_json) throws JSONException {
		Ad ad = new Ad();
		ad.adslot_id = ad_json.getString("adslot_id");
		ad.setAdType(ad_json.getInt("ad_type"));
		ad.setInteractionType(ad_json.getInt("interaction_type"));
		ad.w = ad_json.getInt("w");
		ad.h = ad_json.getInt("h");
		// Both keys share one try, so when lg is missing lgsrc is not read, while a present lg
		// survives a missing lgsrc.
		try {
			ad.lg = ad_json.getInt("lg");
			ad.lgsrc = ad_json.getString("lgsrc");
		} catch (JSONException e1) {
			HjAdLogUtils.w("lg or lgsrc is null");
		}

		// Same pattern: a missing rqto skips rdto and ctop, but values set before the missing key
		// stay.
		try {
			// rqto,rdto,ctop
			ad.setRqto(ad_json.getInt("rqto"));
			ad.setRdto(ad_json.getInt("rdto"));
			ad.setCtop(ad_json.getInt("ctop"));
		} catch (JSONException e) {
			HjAdLogUtils.w("rqto or rdto or ctop is null");
		}

		// 创意类型 1文字2图文3混合样式5原生样式
		ad.creative_type = ad_json.getInt("creative_type");
		switch (ad.creative_type) {
		case 2:
			// 图文样式
			ad.imgurl = ad_json.getString("imgurl");
			break;
		case 3:
			// 混合样式
			JSONObject mix_json = ad_json.getJSONObject("mix");
			Ad.Mix mix = new Ad.Mix();
			ad.mix = mix;
			mix.title = mix_json.getString("title");
			mix.sub_title = mix_json.getString("sub_title");
			mix.imgurl = mix_json.getString("imgurl");
			mix.acimgurl = mix_json.getString("acimgurl");
			mix.bg_color = mix_json.getString("bg_color");
			mix.text_color = mix_json.getString("text_color");
			break;
		case 5:
			// 原生样式
			JSONObject nativ_json = ad_json.getJSONObject("nativ");
			Ad.Nativ nativ = new Ad.Nativ();
			ad.nativ = nativ;
			nativ.type = nativ_json.getInt("type");

			nativ.title = nativ_json.getString("title");
			nativ.sub_title = nativ_json.getString("sub_title");

			// 图片链接可能有一个或多个，所以定义成数组
			nativ.imgurl = add2List(nativ_json, "imgurl");

			nativ.source = nativ_json.getString("source");

			break;
		default:
			break;
		}

		ad.clkurl = ad_json.getString("clkurl");
		// One URL array per tracker type; display trackers are added for every ad.
		ad.trackerGroup = new SparseArray<String[]>();
		// imp类
		ad.trackerGroup.put(ConstantPool.TrackerType.DISPALY,
				add2List(ad_json, "imptrackers"));

		// click类
		switch (ad.interaction_type) {
		// Types 1 and 3 get click trackers only; type 2 also requires bundle and gets
		// download-start, downloaded, installed and open trackers; other types get no click
		// trackers.
		case 1:
		case 3:
			ad.trackerGroup.put(ConstantPool.TrackerType.CLICK,
					add2List(ad_json, "clktrackers"));
			break;

		case 2:
			ad.trackerGroup.put(ConstantPool.TrackerType.CLICK,
					add2List(ad_json, "clktrackers"));

			ad.bundle = ad_json.getString("bundle");

			ad.trackerGroup.put(ConstantPool.TrackerType.S_DOWNLOAD,
					add2List(ad_json, "dwnlst"));

			// -------------------------------下载类的上报链接-------------------------------------

			ad.trackerGroup.put(ConstantPool.TrackerType.DOWNLOADED,
					add2List(ad_json, "dwnltrackers"));
			ad.trackerGroup.put(ConstantPool.TrackerType.INSTALLED,
					add2List(ad_json, "intltrackers"));
			ad.trackerGroup.put(ConstantPool.TrackerType.OPEN,
					add2List(ad_json, "actvtrackers"));

			break;

		default:
			break;
		}
		try {
			// A missing or unreadable ispush falls back to false.
			ad.ispush = ad_json.getBoolean("ispush");
		} catch (Exception e) {
			ad.ispush = false;//default
		}
		return ad;
	}

	/**
	 * Returns null when the key is missing or not an array; each element must be a string, or the
	 * cast throws ClassCastException, which is not caught here.
	 */
	private static String[] add2List(JSONObject json, String key) {
		String[] result = null;
		try {
			JSONArray jsArray = json.getJSONArray(key);
			int len = jsArray.length();
			result = new String[len];
			for (int i = 0; i < len; i++) {
				result[i] = (String) jsArray.opt(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
