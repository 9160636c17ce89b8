/*
 * Full-screen ad layout with a countdown. Its constructor passes 2, so the image gets no inset.
 * showAd starts CountdownTask, which lowers remainingSeconds each second and redraws the
 * CountdownImageView label. It also starts HideAdTask, which closes the ad after delayMillis.
 */
package com.obtatec.ad.skipview;

import android.content.Context;
import android.graphics.Bitmap;

import com.obtatec.ad.cache.BaseJob;
import com.obtatec.ad.util.DeviceInfo;

public class CountdownAdView extends SkipAdLayout {

	BaseJob ticker = new CountdownTask(this);
	
	private BaseJob hideTask = new HideAdTask(this);
	
	private boolean shown = false;
	private int delayMillis = 5000;
	int remainingSeconds = 5;

	public CountdownAdView(Context context) {
		super(context, 2);
		this.screenSize = DeviceInfo.getScreenSize(context);
	}

	@Override
	protected AdImageView createContent(Context context) {
		return new CountdownImageView(this, context);
	}

	@Override
	public void showAd(Bitmap bitmap) {
		this.shown = true;
		DeviceInfo.postToMainDelayed(ticker, 1000);
		DeviceInfo.postToMainDelayed(hideTask, delayMillis);
		super.showAd(bitmap);
	}

	@Override
	public int[] getPreferredSize() {
		// Returns a new array, so callers can't change screenSize through it.
		return new int[] { screenSize[0], screenSize[1] };
	}
}
