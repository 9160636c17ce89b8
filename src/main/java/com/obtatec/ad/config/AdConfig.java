/*
 * Holds a version number, a status flag and the ad places of one configuration, keyed by place id,
 * together with a JSON array that grows as places are added, so serializing needs no rebuild.
 * Looking a place up by id also checks the requested ad type against the type stored on that
 * place.
 */
package com.obtatec.ad.config;

import com.obtatec.ad.cache.AdType;
import com.obtatec.exception.AdPlaceException;
import com.obtatec.ad.util.AdLogger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {

	private long verNo;
	private int status;
	private HashMap<String, AdPlace> adPlaces;
	/**
	 * Only ever appended, in insertion order; adding a second place under an existing id replaces
	 * the map entry but leaves both places in this array.
	 */
	private JSONArray placesJson;// cache

	public AdConfig() {
		verNo = 0;
		status = 2;
		adPlaces = new HashMap<String, AdPlace>();
		placesJson = new JSONArray();
	}

	public long getVerNo() {
		return verNo;
	}

	/**
	 * Throws for an unknown id, and also when the stored place's type differs (by !=) from adType,
	 * so a caller gets a place only when both the id and the type match.
	 */
	public AdPlace getAdPlace(String adId,AdType adType) throws AdPlaceException {
		if (adPlaces.containsKey(adId)) {
			AdPlace adPlace = adPlaces.get(adId);
			
			if(adPlace.getAdType() != adType){
				throw new AdPlaceException("要展示的广告类型 " + adType + " 跟网站上配置的广告类型 "+ adPlace.getAdType() + "不匹配 ");
			}
			
			return adPlaces.get(adId);
		}
		throw new AdPlaceException("no this adplace id " + adId);
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setVerNo(long verNo) {
		this.verNo = verNo;
	}

	public void addAdPlace(AdPlace adPlace) {
		adPlaces.put(adPlace.getAdId(), adPlace);
		placesJson.put(adPlace.getJson());
	}

	public int getStatus() {
		return status;
	}

	/**
	 * The constructor sets status to 2, so a new config reports false here until setStatus(1) is
	 * called.
	 */
	public boolean isEnabled() {
		// status 1 means the config is enabled
		return status == 1;
	}

	public HashMap<String, AdPlace> getAdPlaces() {
		return adPlaces;
	}

	/**
	 * Returns the array's serialized text, e.g. "[]" when no place has been added yet.
	 */
	public String getPlacesJson() {
		return placesJson.toString();
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("verNo", verNo);
			json.put("status", status);
			json.put("config", placesJson);
		} catch (JSONException e) {
			AdLogger.logException("Config", "toString", e);
		}
		return json.toString();
	}
}
