/*
 * Lists the ad place types, each with its numeric code.
 */
package com.obtatec.ad.cache;

/**
 * Ad place types. The value is the config server's and the SSP's "adType" code.
 */
public enum AdType {
	BANNER(1), APPWALL(2), GRID_APPWALL(3), INTERSTITIAL(4), SPLASH(5), NATIVE(6);

	private int value;

	private AdType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Returns null when no type has this code.
	 */
	public static AdType fromValue(int value) {
		// A linear scan; an unknown code, including the 0 that a missing JSON field gives, returns
		// null.
		for (AdType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}
}
