/*
 * Runs on the UI thread to put a finished image into its view, but only while the view's tag still
 * equals the url that was loaded. A decoded bitmap becomes the content of an ImageView or the
 * background of any other view. With no bitmap, an AdImageView instead receives its measured size
 * and the raw bytes.
 */
package com.obtatec.sdk.ad.asdkBase.core.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.obtatec.sdk.ad.asdkBase.internal.widget.AdImageView;

final class ImageSetTask implements Runnable {

	final View view;

	final String url;

	final byte[] bytes;

	final Bitmap bitmap;

	ImageSetTask(View view, String url, Bitmap bitmap, byte[] bytes) {
		this.view = view;
		this.url = url;
		this.bitmap = bitmap;
		this.bytes = bytes;
	}

	@Override
	public void run() {
		Object tag = view.getTag();
		// A missing or non-string tag means the view is no longer waiting for this url.
		if(tag == null || (tag != null && !(tag instanceof String))){
			return;
		}
		if(!TextUtils.equals((String)tag,url )){
			return;
		}
		int version = Build.VERSION.SDK_INT;
		if (bitmap != null) {
			if (view instanceof ImageView) {
				((ImageView) view).setImageBitmap(bitmap);
			} else {
				// setBackground exists only from API 16, so older releases use
				// setBackgroundDrawable.
				if (version < Build.VERSION_CODES.JELLY_BEAN) {
					view.setBackgroundDrawable(new BitmapDrawable(bitmap));
				} else {
					view.setBackground(new BitmapDrawable(bitmap));
				}
			}
		} else {
			if (view instanceof AdImageView) {
				AdImageView adImageView = (AdImageView) view;
				int w = adImageView.getMeasuredWidth();
				int h = adImageView.getMeasuredHeight();
				adImageView.setMeasuredSize(w, h);
				adImageView.setFallbackBytes(bytes);
			}
		}
	}
}
