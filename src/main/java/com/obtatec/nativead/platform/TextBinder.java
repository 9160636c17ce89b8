/*
 * Holds one string and the id of the TextView it goes into. An id of -1 means no view has been
 * registered.
 */
package com.obtatec.nativead.platform;

import android.view.View;
import android.widget.TextView;

public class TextBinder {
	final GdtNativeAd owner;
	
	private int viewId;
	String text;
	
	public TextBinder(GdtNativeAd owner, String text) {
		this.owner = owner;
		// hasNoViewId tests for this -1, so setViewId(-1) also means unset.
		this.viewId = -1;
		this.text = text;
	}
	
	public void setViewId(int viewId) {
		this.viewId = viewId;
	}
	
	public void bindText(View adView) {
		// A missing view throws instead of being skipped, so a layout that does not match the
		// registered id fails loudly.
		TextView textView = (TextView)adView.findViewById(viewId);
		if (textView == null) {
			throw new RuntimeException("数据和视图不匹配");
		}
		textView.setText(text);
	}

	public boolean hasNoViewId() {
		return viewId == -1;
	}
}
