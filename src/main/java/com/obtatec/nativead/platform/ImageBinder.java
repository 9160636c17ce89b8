/*
 * Holds the GDT image URLs and target view ids, and loads each URL into the view found at the same
 * index.
 */
package com.obtatec.nativead.platform;

import android.view.View;

/**广点通图片多图绑定*/
public class ImageBinder {
	final GdtNativeAd owner;
	
	String[] imageUrls;
	private int[] imageIds = {};
	
	public ImageBinder(GdtNativeAd owner, String[] imageUrls) {
		this.owner = owner;
		this.imageUrls = imageUrls;
	}
	
	public void bindImages(View adView) {
		// Does nothing until ids have been set and there is at least one URL.
		if (imageIds.length == 0 || imageUrls == null || imageUrls.length <= 0) {
			return;
		}
		for (int i=0; i<imageUrls.length; i++) {
			// Indexed by URL position, so imageIds needs at least imageUrls.length entries. With
			// one URL and ids {a, b}, only a is used.
			View imageView = adView.findViewById(imageIds[i]);
			if (imageView == null) {
				throw new RuntimeException("数据和视图不匹配");
			}
			com.obtatec.sdk.ad.asdkBase.core.image.ImageLoader2.showImage(imageView, imageUrls[i]);
		}
	}

	public void setImageIds(int[] imageIds) {
		this.imageIds = imageIds;
	}
}
