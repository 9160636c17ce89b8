/*
 * Banner ad layout whose image has a 5-pixel inset and a CloseImageView overlay, with a preferred
 * size based on half of one screen dimension.
 */
package com.obtatec.ad.skipview;

import android.content.Context;

import com.obtatec.ad.util.DeviceInfo;

/**
 * Banner广告
 * <ul>
 * <li>可点击</li>
 * </ul>
 * 
 */
public class BannerAdView extends SkipAdLayout {

	public BannerAdView(Context context) {
		super(context, 1);
	}

	@Override
	protected AdImageView createContent(Context context) {
		return new CloseImageView(this, context);
	}

	@Override
	public int[] getPreferredSize() {
		Context context = getContext();
		int[] screenSize = DeviceInfo.getScreenSize(context);
		int[] preferredSize;
		// Portrait example with screenSize {720, 1280}: size is 640, giving {480, 640}; the
		// multiply happens before the integer division by 16.
		if (DeviceInfo.isLandscape(context)) {
			int size = (int) (0.5 * screenSize[0]);
			preferredSize = new int[] { size, 15 * size / 16 };
		} else {
			int size = (int) (0.5 * screenSize[1]);
			preferredSize = new int[] { 12 * size / 16, size };
		}
		return preferredSize;
	}

}
