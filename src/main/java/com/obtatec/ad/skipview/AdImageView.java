/*
 * Image view whose onDraw paints the bitmap first and then calls drawContent, so subclasses draw
 * their overlay labels on top of the image.
 */
package com.obtatec.ad.skipview;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

abstract public class AdImageView extends ImageView {

	public static String CLOSE_TEXT = "×";
	public static String SKIP_TEXT = "跳过";
	public static String AD_TEXT = "广告";

	public AdImageView(Context context) {
		super(context);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawContent(canvas);
	}

	protected abstract void drawContent(Canvas canvas);
}
