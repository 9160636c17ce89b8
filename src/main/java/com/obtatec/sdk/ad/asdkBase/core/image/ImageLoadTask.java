/*
 * Background job that downloads the bytes at url and, if any came back, hands them with the target
 * view to ImageLoader2.onImageLoaded.
 */
package com.obtatec.sdk.ad.asdkBase.core.image;

import android.view.View;

final class ImageLoadTask implements Runnable {

	final String url;
	
	final View view;

	ImageLoadTask(String url, View view) {
		this.url = url;
		this.view = view;
	}

	@Override
	public void run() {
		byte[] bytes = ImageLoader2.fetchBytes(url);
		if(bytes == null || bytes.length == 0){
			return;
		}
		ImageLoader2.onImageLoaded(view, url, bytes);
	}
}
