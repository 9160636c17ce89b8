/*
 * Parses config JSON into AdConfig, AdPlace and Ration objects and keeps it in private
 * preferences. loadConfig parses what saveConfig wrote, so AdConfig.toString has to produce the
 * JSON that parse reads.
 */
package com.obtatec.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtatec.ad.cache.AdPlatform;
import com.obtatec.ad.cache.AdType;
import com.obtatec.ad.config.AdConfig;
import com.obtatec.ad.config.AdPlace;
import com.obtatec.ad.config.Ration;
import com.obtatec.ad.util.AdLogger;
import com.obtatec.exception.UnsupportedPlatformException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the last synced ad config in preferences, as the JSON the config server sends:
 * {"verNo","status","config":[{"gnAdId","adStatus","adType","rations":[..],"nativeAd":[..]}]}, each
 * ration {"platId","platName","platAdId","platAppId","weight","score","size"}.
 */
public class ConfigCache {
	private static final String TAG = "ConfigCache";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("gionee_ad_config", Context.MODE_PRIVATE);
	}

	/**
	 * Never null: without a stored config, or with one that fails to parse, the default config
	 * (version 0, ads off) is returned.
	 */
	public static AdConfig loadConfig(Context context) {
		String text = prefs(context).getString("config", null);
		if (text != null) {
			try {
				return parse(text);
			} catch (JSONException e) {
				AdLogger.logException(TAG, "loadConfig", e);
			}
		}
		return new AdConfig();
	}

	public static void saveConfig(Context context, AdConfig config) {
		// commit writes synchronously, so the stored config is in place when this returns.
		prefs(context).edit().putString("config", config.toString()).commit();
	}

	/**
	 * Places of an unknown type and rations of an unknown platform, or of a platform the place's
	 * type does not allow, are left out.
	 */
	public static AdConfig parse(String text) throws JSONException {
		JSONObject json = new JSONObject(text);
		AdConfig config = new AdConfig();
		config.setVerNo(json.optLong("verNo"));
		// A missing status defaults to 2, as does a place's missing adStatus below.
		config.setStatus(json.optInt("status", 2));
		JSONArray places = json.optJSONArray("config");
		// A missing config array gives a config with no places.
		for (int i = 0; places != null && i < places.length(); i++) {
			// An entry that is not an object throws JSONException, and loadConfig then falls back
			// to the default config.
			JSONObject item = places.getJSONObject(i);
			// A missing adType reads as 0, which fromValue maps to null, so the place is skipped.
			AdType type = AdType.fromValue(item.optInt("adType"));
			if (type == null) {
				AdLogger.logError(TAG, "unknown ad type " + item);
				continue;
			}
			AdPlace place = new AdPlace();
			place.setAdId(item.optString("gnAdId"));
			place.setAdStatus(item.optInt("adStatus", 2));
			place.setAdType(type);
			// Ordinary rations are added first, then the native ones, each through its own AdPlace
			// method.
			addRations(place, type, item.optJSONArray("rations"), false);
			addRations(place, type, item.optJSONArray("nativeAd"), true);
			config.addAdPlace(place);
		}
		return config;
	}

	private static void addRations(AdPlace place, AdType type, JSONArray list, boolean nativeAd)
			throws JSONException {
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			// A missing platId reads as 0, and the ration is skipped like any unknown platform.
			AdPlatform platform = AdPlatform.fromId(item.optInt("platId"));
			if (platform == null) {
				AdLogger.logError(TAG, "unknown platform " + item);
				continue;
			}
			Ration ration = new Ration();
			ration.setPlatform(platform);
			ration.setPlatName(item.optString("platName"));
			ration.setAdId(item.optString("platAdId"));
			ration.setAppId(item.optString("platAppId"));
			ration.setWeight(item.optInt("weight"));
			ration.setScore(item.optInt("score"));
			ration.setSize(item.optString("size"));
			// A rejected ration is logged and dropped; the rest of the list and the place itself
			// are kept.
			try {
				if (nativeAd) {
					place.addNativeRation(ration, type);
				} else {
					place.addRation(ration, type);
				}
			} catch (UnsupportedPlatformException e) {
				AdLogger.logException(TAG, "place " + place.getAdId(), e);
			}
		}
	}
}
