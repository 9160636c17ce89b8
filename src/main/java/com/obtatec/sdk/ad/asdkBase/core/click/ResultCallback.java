/*
 * Receives the resolved ad after a click task, or null when resolution failed.
 */
package com.obtatec.sdk.ad.asdkBase.core.click;

import com.obtatec.sdk.ad.asdkBase.internal.AdRequestInfo;

public interface ResultCallback {

	void onResult(AdRequestInfo gdtAdvertInfo);
}
