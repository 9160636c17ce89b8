/*
 * Lets the WK SDK bind images through a caller's BindDataProxy.
 */
package com.obtatec.nativead.platform;

import android.view.View;

import com.obtatec.ad.nativ.BindDataProxy;
import com.obtatec.sdk.ad.nativead.DataBinder;

/** 多图绑定适配*/
class ImageBindAdapter implements DataBinder<View[],String[]> {
	final WkAdData owner;
	final BindDataProxy proxy;

	ImageBindAdapter(WkAdData owner, BindDataProxy proxy) {
		this.owner = owner;
		this.proxy = proxy;
	}

	@Override
	public View[] bind(String[] imageUrls) {
		// The proxy is a raw type, so this cast is unchecked. A result that is not a View[] throws
		// ClassCastException here.
		return (View[])proxy.BindData(imageUrls);
	}
}
