/*
 * Overlay for BannerAdView that draws only the AD_TEXT label at the top-left. It never calls
 * drawSkipArea, so the close button stays visible and skipRect stays null.
 */
package com.obtatec.ad.skipview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;

public class CloseImageView extends AdImageView {
	final BannerAdView owner;

	public CloseImageView(BannerAdView owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@SuppressLint("RtlHardcoded")
	@Override
	protected void drawContent(Canvas canvas) {
		int textSize = 20;
		int minLength = owner.scaleWidth(8);
		owner.drawSkipText(canvas, AD_TEXT, textSize, minLength, 0, Gravity.TOP
				| Gravity.LEFT, false);
	}

}
