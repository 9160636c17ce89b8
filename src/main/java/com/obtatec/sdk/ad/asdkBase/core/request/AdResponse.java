/*
 * Parses the ad server's JSON reply into an AdResponse. parse reads the top-level request id,
 * error code and timing values, stores two server switches in the shared preferences, and only
 * when error_code is 0 hands each object of the adms array to parseAd. parseAd fills an
 * AdRequestInfo with size, logo, creative data chosen by creative_type and tracker URL lists
 * chosen by interaction_type. parseStringArray turns a JSON array into the String[] used for those
 * lists.
 */
package com.obtatec.sdk.ad.asdkBase.core.request;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.obtatec.sdk.ad.asdkBase.core.click.ClickTracker;
import com.obtatec.sdk.ad.asdkBase.internal.AdCreative;
import com.obtatec.sdk.ad.asdkBase.internal.AdMetadata;
import com.obtatec.sdk.ad.asdkBase.internal.AdRequestInfo;
import com.obtatec.sdk.ad.asdkBase.internal.SdkConfig;
import com.obtatec.sdk.ad.asdkBase.internal.util.AdLog;
import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponse {
	public String requestId;
    public int errorCode;
    /**
     * Stays at SdkConfig.defaultExpirationTime unless the server sends a positive expiration_time.
     */
    public long expirationTime = SdkConfig.defaultExpirationTime;
    /** Seconds, like the server's values: one minute. */
    public long sameViewInterval = 60L;
    /**
     * Set to an empty list rather than null by parse, even when the error code is non-zero.
     */
    public List<AdRequestInfo> ads;


    /**
     * adslot_id, ad_type, w, h, creative_type, clkurl and interaction_type are required, and a
     * missing one throws JSONException out of parse. The logo fields and ispush are optional.
     */
    private static AdRequestInfo parseAd(JSONObject jsonObject) throws JSONException {
        AdRequestInfo ad = new AdRequestInfo();
        ad.adSlotId = jsonObject.getString("adslot_id");
        ad.adType = jsonObject.getInt("ad_type");
        ad.width = jsonObject.getInt("w");
        ad.height = jsonObject.getInt("h");
        // If lg is present but lgsrc is not, logoType is already set when the exception is caught,
        // and logoUrl stays unset.
        try {
            ad.logoType = jsonObject.getInt("lg");
            ad.logoUrl = jsonObject.getString("lgsrc");
        } catch (JSONException e) {
            AdLog.warn("lg or lgsrc is null");
        }
        ad.creativeType = jsonObject.getInt("creative_type");
        // 素材信息
        switch (ad.creativeType) {
            case 2:
                ad.imageUrl= jsonObject.getString("imgurl");
                break;
            case 3:
                JSONObject mixed = jsonObject.getJSONObject("mix");
                AdCreative creative = new AdCreative();
                ad.creative = creative;
                creative.title = mixed.getString("title");
                creative.body = mixed.getString("sub_title");
                creative.imageUrl = mixed.getString("imgurl");
                creative.iconUrl = mixed.getString("acimgurl");
                creative.bgColor = mixed.getString("bg_color");
                creative.textColor = mixed.getString("text_color");
                break;
            case 5:
                JSONObject nativ = jsonObject.getJSONObject("nativ");
                AdMetadata data = new AdMetadata();
                ad.nativeData = data;
                data.type = nativ.getInt("type");
                data.title = nativ.getString("title");
                data.subTitle = nativ.getString("sub_title");
                data.imageUrls = parseStringArray(nativ, "imgurl");
                data.source = nativ.getString("source");
                break;
            default:
                break;
        }
        ad.clickUrl = jsonObject.getString("clkurl");
        // 点击、曝光、下载、安装、打开、激活Url
        ad.trackers = new SparseArray<String[]>();
        ad.trackers.put(0, parseStringArray(jsonObject, "imptrackers"));
        ad.interactionType = jsonObject.getInt("interaction_type");
        // Types 1 and 3 add only click trackers. Type 2 also requires bundle and adds the
        // download, install and activation lists. Any other value leaves only the impression
        // trackers.
        switch (ad.interactionType) {
            case 1:
            case 3:
                ad.trackers.put(1, parseStringArray(jsonObject, "clktrackers"));
                break;
            case 2:
                ad.trackers.put(1, parseStringArray(jsonObject, "clktrackers"));
                ad.packageName = jsonObject.getString("bundle");
                ad.trackers.put(2, parseStringArray(jsonObject, "dwnlst"));
                ad.trackers.put(3, parseStringArray(jsonObject, "dwnltrackers"));
                ad.trackers.put(4, parseStringArray(jsonObject, "intltrackers"));
                ad.trackers.put(5, parseStringArray(jsonObject, "actvtrackers"));
                // Requires both a click-id placeholder in tracker list 3 and content in ad.clickUrl
                // before ClickTracker.useRedirectLink is called.
                ad.usesClickId = ClickTracker.hasClickIdPlaceholder(ad.trackers.get(3)) &&
                        ClickTracker.hasContent(ad.clickUrl);
                if (ad.usesClickId) {
                    ClickTracker.useRedirectLink(ad, jsonObject);
                }
                break;
            default:
                break;
        }
        try {
            // Any failure here, whether a missing key or a non-boolean value, falls back to false.
            ad.direct = jsonObject.getBoolean("ispush");
        } catch (Exception e) {
            ad.direct = false;
        }
        return ad;
    }
    
    /**
     * Synchronized on the class, so concurrent parses, including their preference writes, run one
     * at a time. Empty or null input throws RuntimeException before any JSON work. request_id,
     * error_code, expiration_time and get_ad_in_same_view_interval are required.
     */
    public static synchronized AdResponse parse(String json) throws JSONException {
        if(TextUtils.isEmpty(json)) {
        	throw new RuntimeException("json为空！");
        }
    	AdResponse adResponse = new AdResponse();
        JSONObject root = new JSONObject(json);
        adResponse.requestId = root.getString("request_id");
        adResponse.errorCode = root.getInt("error_code");
        long expirationTime = root.getLong("expiration_time");
        // A zero or negative value keeps the default; for example, expiration_time -1 leaves
        // SdkConfig.defaultExpirationTime in place.
        if (expirationTime > 0) {
            adResponse.expirationTime = expirationTime;
        }
        long sameViewInterval=root.getLong("get_ad_in_same_view_interval");
        if(sameViewInterval > 0){
        	adResponse.sameViewInterval=sameViewInterval;
        }

        // Both switches go into one editor and are committed together below. A missing or
        // non-integer field skips its write, so the value stored earlier remains.
        SharedPreferences.Editor edit = DisplayUtils.getSharedPreferences().edit();
        //存DEX升级开关
        try {
            edit.putBoolean("dex_update_swich", root.getInt("swich") == 1);
        } catch (Exception e) {
        }

        try{
        	edit.putBoolean("dwlconfirm", root.getInt("dwlconfirm")==1);
        }catch(Exception e){

        }

        // lg_swh defaults to 1 and is copied into every parsed ad's refreshLogo.
        int refreshLogo = 1;
        try {
            refreshLogo = root.getInt("lg_swh");
        } catch (Exception e) {
            AdLog.warn("无 logo_swich 字段返回");
        }
        // commit writes synchronously on the calling thread before any ad is parsed.
        edit.commit();
        adResponse.ads = new ArrayList<AdRequestInfo>();
        if (adResponse.errorCode == 0) {
            JSONArray array = root.getJSONArray("adms");
            if (array != null) {
                int len = array.length();
                if (array.length() > 0) {
                    for (int i = 0; i < len; i++) {
                        // optJSONObject yields null for entries that are not objects, so those are
                        // dropped. A parseAd failure on an object propagates and ends the whole
                        // parse.
                        JSONObject jso = array.optJSONObject(i);
                        if (jso != null) {
                            AdRequestInfo ad = parseAd(jso);
                            ad.refreshLogo = refreshLogo;
                            adResponse.ads.add(ad);
                        }
                    }
                }
            }
        }
        return adResponse;
    }


    /**
     * Returns null when the key is missing or not an array. Elements that are not strings (JSON
     * null, numbers) become null entries.
     */
    private static String[] parseStringArray(JSONObject jsonObject, String key) {
        // Allocated only after the array is found, so the result is either null or an array of the
        // full length.
        String[] content = null;
		try {
			JSONArray array = jsonObject.getJSONArray(key);
			int len = array.length();
			content = new String[len];
			for (int i = 0; i < len; i++) {
				content[i] = array.opt(i) instanceof String ? (String) array.opt(i) : null;
			}
		} catch (JSONException e) {
			// just return null
			e.printStackTrace();
		}
        return content;
    }

}
