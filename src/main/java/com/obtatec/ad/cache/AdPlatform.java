/*
 * Lists the ad platforms a ration can name, each with its numeric id.
 */
package com.obtatec.ad.cache;

/**
 * Ad platforms a ration can name: Tencent GDT and the bundled WK SDK (com.obtatec.sdk). The id is
 * the config server's and the SSP's "platId".
 */
public enum AdPlatform {
	GDT(1), WK(2);

	private int id;

	private AdPlatform(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Returns null when no platform has this id.
	 */
	public static AdPlatform fromId(int id) {
		// A linear scan over values(); the ids are distinct, so the first match is the only one.
		for (AdPlatform platform : values()) {
			if (platform.id == id) {
				return platform;
			}
		}
		return null;
	}
}
