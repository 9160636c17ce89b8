/*
 * Reads the network section from SeedProvider and TelephonyUtils in field initializers, so each
 * new instance queries them again.
 */
package com.obtatec.sdk.ad.asdkBase.core.request;

import com.obtatec.sdk.ad.asdkBase.internal.util.SeedProvider;
import com.obtatec.sdk.ad.asdkBase.internal.util.TelephonyUtils;

class NetworkInfo2 {
	
	/**
	 * 客户端IP地址
	 */
	String ip = SeedProvider.getLocalIp(true);

	/**
	 * 网络类型
	 */
	int connectType = Math.max(0, SeedProvider.getNetworkType());

	/**
	 * 运营商
	 */
	int carrier = TelephonyUtils.getCarrier();

	/**
	 * 基站
	 */
	String cellularId = TelephonyUtils.getCellularId();
}
