/*
 * Collects the rations of one ad place, each naming a platform with its ids and a weight, and
 * keeps a running total weight and a JSON array beside each list. Regular and native rations go to
 * separate lists, and both add methods reject a ration whose platform AdPlaceTypes does not
 * support for the given type. getRations sorts the regular list by ascending weight on its first
 * call only, so rations added after that call stay at the end in arrival order.
 */
package com.obtatec.ad.config;

import android.text.TextUtils;

import com.obtatec.ad.cache.AdType;
import com.obtatec.a.c.ration.AdPlaceTypes;
import com.obtatec.exception.UnsupportedPlatformException;
import com.obtatec.ad.util.AdLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdPlace {

	private String adId;
	private int adStatus;
	private AdType adType;
	/**
	 * Set once the regular list has been sorted; compareAndSet lets only one caller perform the
	 * sort.
	 */
	private AtomicBoolean sortedFlag;
	private List<Ration> rations;
	private List<Ration> nativeRations;
	/**
	 * Sum of the regular rations' weights only, since native rations add nothing; e.g. weights 30
	 * and 70 give 100.
	 */
	private int totalWeight;
	private JSONArray rationsJson;
	private JSONArray nativeRationsJson;

	public AdPlace() {
		adId = "";
		adStatus = 2;
		adType = AdType.BANNER;
		sortedFlag = new AtomicBoolean(false);
		rations = new ArrayList<Ration>(10);
		nativeRations = new ArrayList<Ration>(2);
		totalWeight = 0;
		rationsJson = new JSONArray();
		nativeRationsJson = new JSONArray();
	}

	public int getAdStatus() {
		return adStatus;
	}

	public void setAdStatus(int adStatus) {
		this.adStatus = adStatus;
	}

	public void setAdType(AdType adType) {
		this.adType = adType;
	}

	/**
	 * The support check uses the adType argument, not this place's own adType field, and it throws
	 * before any state changes, so a rejected ration leaves the list, the weight and the JSON
	 * untouched.
	 */
	public void addRation(Ration ration, AdType adType) throws UnsupportedPlatformException {
		// 验证平台支持
		if (!AdPlaceTypes.supportsPlatform(ration.getPlatform(), adType)) {
			throw new UnsupportedPlatformException("not supprot id : "
					+ ration.getPlatform().getId() + " name :"
					+ ration.getPlatName());
		}
		rations.add(ration);
		totalWeight += ration.getWeight();
		rationsJson.put(ration.getJson());
	}

	/**
	 * Null or empty ids are ignored, keeping the previous value, which starts as "".
	 */
	public void setAdId(String adId) {
		if (!TextUtils.isEmpty(adId)) {
			this.adId = adId;
		}
	}

	public boolean isActive() {
		// status 1 means the ad place is enabled
		return adStatus == 1;
	}

	public void addNativeRation(Ration ration, AdType adType) throws UnsupportedPlatformException {
		// 验证平台支持
		if (!AdPlaceTypes.supportsPlatform(ration.getPlatform(), adType)) {
			throw new UnsupportedPlatformException("not supprot id : "
					+ ration.getPlatform().getId() + " name :"
					+ ration.getPlatName());
		}
		nativeRations.add(ration);
		nativeRationsJson.put(ration.getJson());
	}

	public String getAdId() {
		return adId;
	}

	public AdType getAdType() {
		return adType;
	}

	public int getTotalWeight() {
		return totalWeight;
	}

	/**
	 * Ration compares by weight, so weights 70, 30, 50 come back as 30, 50, 70; the sort is done
	 * in place on the field, which is the list returned.
	 */
	public List<Ration> getRations() {
		if (sortedFlag.compareAndSet(false, true)) {
			Collections.sort(rations);
		}
		return rations;
	}

	public List<Ration> getNativeRations() {
		return nativeRations;
	}

	/**
	 * Writes the keys gnAdId, adStatus, adType, rations and nativeAd, taking the arrays filled
	 * during the add calls, which the constructor always creates; a JSON error is logged and the
	 * partly filled object is returned.
	 */
	public JSONObject getJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("gnAdId", adId);
			json.put("adStatus", adStatus);
			json.put("adType", adType.getValue());
			if (rationsJson != null) {
				json.put("rations", rationsJson);
			} else {
				JSONArray ja = new JSONArray();
				for (Ration ration : rations) {
					ja.put(ration.getJson());
				}
				json.put("rations", ja);
			}
			if (nativeRationsJson != null) {
				json.put("nativeAd", nativeRationsJson);
			} else {
				JSONArray ja = new JSONArray();
				for (Ration ration : nativeRations) {
					ja.put(ration.getJson());
				}
				json.put("nativeAd", nativeRationsJson);
			}
		} catch (JSONException e) {
			AdLogger.logException("adPlace", "toString", e);
		}
		return json;
	}

	@Override
	public String toString() {
		return getJson().toString();
	}

}
