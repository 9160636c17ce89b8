/*
 * SIM layouts distinguished by DeviceInfo.getSimType, which checks the MTK flag first.
 */
package com.obtatec.ad.util;

public enum SimType {
	// 双卡
	QC_MULTISIM,
	// 双卡（MTK）
	MTK_MULTISIM,
	// 单卡
	SINGLE_SIM
}
