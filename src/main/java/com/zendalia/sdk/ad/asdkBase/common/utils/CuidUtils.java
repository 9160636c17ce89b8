/*
 * Creates the id on first use: a random UUID with its dashes removed gives 32 hex characters,
 * saved under cuid. The method is synchronized so two first callers cannot store different ids.
 */
package com.zendalia.sdk.ad.asdkBase.common.utils;

import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 每次安装固定不变的 id，首次使用时生成并保存
 */
public class CuidUtils {

	public static synchronized String getCuid() {
		SharedPreferences sp = HjUIUtils.getSp();
		String cuid = sp.getString("cuid", "");
		if (cuid.length() == 0) {
			cuid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("cuid", cuid).commit();
		}
		return cuid;
	}
}
