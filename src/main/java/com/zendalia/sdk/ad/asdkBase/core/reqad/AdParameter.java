/*
 * Carries the inputs that HjAdRequest and LoadAdTask read to build an ad request; every field is
 * set only in the constructor.
 */
package com.zendalia.sdk.ad.asdkBase.core.reqad;

public class AdParameter {
	private String appId;
	private String adslot_id;
	private String pk;
	/**
	 * 宽，高
	 */
	private int[] adViewSize;

	public AdParameter(String appId, String adslot_id, String pk,
			int[] adViewSize) {
		this.appId = appId;
		this.adslot_id = adslot_id;
		this.pk = pk;
		// The size array is kept by reference, not copied.
		this.adViewSize = adViewSize;
	}

	public String getAppId() {
		return appId;
	}

	public String getAdslot_id() {
		return adslot_id;
	}

	public String getPk() {
		return pk;
	}

	public int[] getAdViewSize() {
		return adViewSize;
	}

}
