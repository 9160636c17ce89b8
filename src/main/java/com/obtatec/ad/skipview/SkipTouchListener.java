/*
 * Touch listener that every SkipAdLayout installs on itself through its final setOnTouchListener.
 * It tracks the last down or move position and, on release, closes the ad if that point lies in
 * the layout's skipRect.
 */
package com.obtatec.ad.skipview;

import android.view.MotionEvent;
import android.view.View;

class SkipTouchListener implements View.OnTouchListener {

	private float downX;
	private float downY;

	final SkipAdLayout owner;
	
	SkipTouchListener(SkipAdLayout owner){
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean dealed = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// The test uses the last DOWN or MOVE position, truncated to whole pixels, not the
			// release point itself.
			if (owner.skipRect != null) {
				if (owner.skipRect.contains((int) downX, (int) downY)) { // 判断用户是否点击了关闭按钮
					owner.close();
					// Returning true consumes the release, so onClick and onClicked() don't run
					// for it.
					dealed = true;
				}
			}
			break;
		default:
			break;
		}
		// Returning false lets the view's normal handling run, which fires onClick and then
		// onClicked().
		return dealed;
	}

}
