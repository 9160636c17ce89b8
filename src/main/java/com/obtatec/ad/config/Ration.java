/*
 * Describes one ad source: a platform with its app and ad ids, a weight, a score and a size string
 * from which the orientation is derived. Rations order by weight through compareTo, which AdPlace
 * relies on when sorting. getJson builds its object once and caches it, and a cache can also be
 * supplied through setJsonCache, so setter calls made after that do not change the JSON returned.
 */
package com.obtatec.ad.config;

import android.text.TextUtils;

import com.obtatec.ad.cache.AdPlatform;
import com.obtatec.ad.util.AdLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class Ration implements Comparable {
	private AdPlatform platform;
	private String platName;
	private int weight;
	private String appId;
	private String adId;
	private int score;
	private boolean landscape;
	private String size;
	/**
	 * Once set, whether built by getJson or passed to setJsonCache, this is returned unchanged by
	 * getJson and toString.
	 */
	private JSONObject jsonCache;

	public Ration() {
		platform = AdPlatform.GDT;
		platName = "";
		weight = 0;
		appId = "";
		adId = "";
		score = 0;
		landscape = false;
		size = "";
	}

	/**
	 * Plain three-way comparison that avoids subtraction; e.g. 30 against 70 gives -1, and equal
	 * weights give 0.
	 */
	public int compareByWeight(Ration ration) {
		int weight = ration.getWeight();
		return this.weight < weight ? -1 : (this.weight > weight ? 1 : 0);
	}

	public AdPlatform getPlatform() {
		return platform;
	}

	public void setJsonCache(JSONObject json) {
		jsonCache = json;
	}

	/**
	 * As in the other string setters here, null or empty input is ignored and the default ""
	 * stays.
	 */
	public void setPlatName(String platName) {
		if (!TextUtils.isEmpty(platName)) {
			this.platName = platName;
		}
	}

	public void setPlatform(AdPlatform platform) {
		this.platform = platform;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public String getPlatName() {
		return platName;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setAppId(String appId) {
		if (!TextUtils.isEmpty(appId)) {
			this.appId = appId;
		}
	}

	public int getWeight() {
		return weight;
	}

	public void setAdId(String adId) {
		if (!TextUtils.isEmpty(adId)) {
			this.adId = adId;
		}

	}

	public String getAppId() {
		return appId;
	}

	/**
	 * Expects WIDTHxHEIGHT, and landscape is set only when width exceeds height: "640x360" sets
	 * it, while "360x640" or "640x640" leave it. A non-numeric part is caught and printed, and no
	 * later call resets landscape to false.
	 */
	public void setSize(String size) {
		if (!TextUtils.isEmpty(size)) {
			this.size = size;
			String[] sa = size.split("x");
			if (sa != null && sa.length == 2) {
				try {
					if (Integer.parseInt(sa[0]) > Integer.parseInt(sa[1])) {
						this.landscape = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public int getScore() {
		return score;
	}

	public String getAdIdValue() {
		return adId;
	}

	public JSONObject getJson() {
		if (jsonCache == null) {
			JSONObject json = new JSONObject();
			try {
				json.put("platId", platform.getId());
				json.put("platName", platName);
				json.put("platAdId", adId);
				json.put("platAppId", appId);
				json.put("weight", weight);
				json.put("score", score);
				json.put("size", size);
			} catch (JSONException e) {
				AdLogger.logException("ration", "getJsonObject", e);
			}
			
			jsonCache = json;
		}
		
		return jsonCache;
	}

	public boolean isLandscape() {
		return landscape;
	}

	@Override
	public int compareTo(Object ration) {
		return this.compareByWeight((Ration) ration);
	}

	@Override
	public String toString() {
		return getJson().toString();
	}

}
