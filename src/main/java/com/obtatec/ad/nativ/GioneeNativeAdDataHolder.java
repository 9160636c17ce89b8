/*
 * Defines one native ad: the bind methods attach view ids to its content, and onExposured and
 * onClicked report events for the app's ad view.
 */
package com.obtatec.ad.nativ;

import android.view.View;

/**
 * One native ad handed to the app. The app binds its views to the ad's title, subtitle and images,
 * then reports the exposure and clicks of its ad view.
 */
public abstract class GioneeNativeAdDataHolder {

	/**
	 * Takes one view id per image; the banner passes a one-element array.
	 */
	public abstract void bindImage(int[] resourceIds);

	public abstract void bindSubTitle(int resourceId);

	public abstract void bindTitle(int resourceId);

	public abstract int getImageType();

	public abstract String getSubTitle();

	public abstract String getTitle();

	public abstract boolean isAPP();

	public abstract void onClicked(View adView);

	public abstract void onExposured(View adView);

	public abstract void setImagsBindDataProxy(BindDataProxy<View[], String[]> proxy);

	public abstract void setTitlBindDataProxy(BindDataProxy<View, String> proxy);
}
