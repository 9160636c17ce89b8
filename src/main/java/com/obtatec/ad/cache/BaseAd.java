package com.obtatec.ad.cache;

import com.obtatec.ad.config.Ration;
import com.obtatec.ad.util.AdLogger;

/**
 * Forwards platform ad events to the listener. After cancel() the listener is null and each event
 * is only logged.
 */
public abstract class BaseAd {
	public AdPlatform platform;
	protected String adPlaceId = "";
	protected String appId = "";
	private String sourceName = "";
	/**
	 * volatile so a cancel from one thread is visible to threads that read this flag.
	 */
	protected volatile boolean cancelled = false;
	protected String logTag = "";
	protected AdListener listener;

	/**
	 * ration must not be null; every field is taken from it.
	 */
	protected BaseAd(Ration ration, AdListener adListener, String logTag) {
		this.adPlaceId = ration.getAdIdValue();
		this.appId = ration.getAppId();
		this.platform = ration.getPlatform();
		this.sourceName = ration.getPlatName();
		this.listener = adListener;
		this.logTag = logTag;
	}

	public void onRequestFailed(int error) {

		AdLogger.logError(logTag, "ad request failed , error =  " + error);

		// The field is read once into a local, so a concurrent cancel() cannot null it between the
		// check and the call. The other event methods do the same.
		AdListener l = this.listener;
		if (l != null) {
			l.onFailedReceiveAdInternal(error, platform);
		} else {
			AdLogger.logError(logTag,AdLogger.buildCallTag("onAdRequestFailed")
					+ "listener is null");
		}
	}

	public void cancel() {
		this.cancelled = true;
		this.listener = null;
	}

	public AdPlatform getAd() {
		return this.platform;
	}

	public String getSourceName() {
		return this.sourceName;
	}

	public void onShow() {
		AdListener l = this.listener;
		if (l != null) {
			l.onDisplayAdInternal(platform);
		} else {
			AdLogger.logError(logTag, AdLogger.buildCallTag("onAdShow")
					+ "listener is null");
		}
	}

	public void onRequestOk() {
		AdListener l = this.listener;
		if (l != null) {
			l.onReceiveAdInternal(platform);
		} else {
			AdLogger.logError(logTag, AdLogger
					.buildCallTag("onAdRequestOkInternal")
					+ "listener is null");
		}
	}

	public void onClicked() {
		AdListener l = this.listener;
		if (l != null) {
			l.onClickInternal(platform);
		} else {
			AdLogger.logError(logTag, AdLogger.buildCallTag("onAdClicked")
					+ "listener is null");
		}
	}

	/**
	 * Same listener call as onRequestOk.
	 */
	public void onReceive() {
		AdListener l = this.listener;
		if (l != null) {
			l.onReceiveAdInternal(platform);
		} else {
			AdLogger.logError(logTag, AdLogger.buildCallTag("onReceiveAd")
					+ "listener is null");
		}
	}

	public void onClosed() {
		AdListener l = this.listener;
		if (l != null) {
			l.onClosedAdInternal(platform);
		} else {
			AdLogger.logError(logTag, AdLogger.buildCallTag("onClosedAd")
					+ "listener is null");
		}
	}
}
