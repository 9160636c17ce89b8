/*
 * Receives app-wall ad events; all callbacks except onClickAd are abstract.
 */
package com.obtatec.ad.appwall;

public abstract class GioneeAppWallListener {
	public abstract void onReceiveAd();

	public abstract void onFailedReceiveAd(int errorCode);

	public abstract void onDisplayAd();

	public void onClickAd() {
	}

	public abstract void onClosedAd();
}
