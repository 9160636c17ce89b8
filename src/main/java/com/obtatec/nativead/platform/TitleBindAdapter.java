/*
 * Lets the WK SDK bind the title through a caller's BindDataProxy, and returns the proxy's result
 * cast to View, which is unchecked because the proxy is raw.
 */
package com.obtatec.nativead.platform;

import android.view.View;

import com.obtatec.ad.nativ.BindDataProxy;
import com.obtatec.sdk.ad.nativead.DataBinder;

class TitleBindAdapter  implements DataBinder<View,String>{
	final WkAdData owner;
	final BindDataProxy proxy;

	TitleBindAdapter(WkAdData owner, BindDataProxy proxy) {
		this.owner = owner;
		this.proxy = proxy;
	}

	@Override
	public View bind(String title) {
		return (View)proxy.BindData(title);
	}
}
