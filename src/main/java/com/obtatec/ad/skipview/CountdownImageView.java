/*
 * Overlay for CountdownAdView that draws AD_TEXT at the top-left and, through drawSkipArea, a skip
 * badge at the top-right showing SKIP_TEXT plus remainingSeconds. All sizes are scaled with
 * scaleWidth.
 */
package com.obtatec.ad.skipview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;

/**
 * 展示页广告
 * 
 */
public class CountdownImageView extends AdImageView {
	final CountdownAdView owner;
	public CountdownImageView(CountdownAdView owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected void drawContent(Canvas canvas) {
		int offsetX = owner.scaleWidth(8);
		owner.drawSkipText(canvas, AD_TEXT, owner.scaleWidth(20), offsetX, 0,
				Gravity.TOP | Gravity.LEFT, false);
		owner.drawSkipArea(canvas, owner.scaleWidth(24), SKIP_TEXT+ owner.remainingSeconds, owner.scaleWidth(10));
	}

}
