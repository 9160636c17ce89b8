/*
 * Small builders for a two-color pressed-state selector and a 500 ms fade-in from fully
 * transparent to opaque.
 */
package com.zendalia.sdk.ad.asdkBase.common.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class DrawableUtils {

	public static StateListDrawable createSelector(int normalColor, int pressedColor) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressedColor));
		// The empty state set matches any state. It must come after the pressed entry because
		// StateListDrawable uses the first entry that matches.
		drawable.addState(new int[] {}, new ColorDrawable(normalColor));
		return drawable;
	}

	/** 广告出现时的淡入动画 */
	public static Animation getDisplayAnim() {
		AlphaAnimation anim = new AlphaAnimation(0f, 1f);
		anim.setDuration(500);
		return anim;
	}
}
