/*
 * Wraps one shared Universal Image Loader instance with three preset option sets and pass-through
 * calls for display, pause and cache clearing. The library must be initialised with a
 * configuration before any display call and throws IllegalStateException otherwise; isInited
 * reports whether that has happened. displayOptions skips the memory cache, keeps a disk cache and
 * decodes to RGB_565. displayOptionsRounded and displayOptionsExact apply no rounding, only a
 * fade-in of 1000 and 500 ms, and Exact also resets the view and scales EXACTLY.
 */
package com.zendalia.stategy.support;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.tmgp.qjnn.gl.vivo.R;

public class ImageLoaderHelper {
	/**
	 * Fetched once at class load; getInstance returns the library's singleton, so other code gets
	 * this same object.
	 */
	private static ImageLoader imageLoader = ImageLoader.getInstance();

	/** 加载图片的配置 **/
	public static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_icon).showImageOnFail(R.drawable.default_icon)
			.cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new SimpleBitmapDisplayer()).build();

	// 加载圆角化图片的配置
	public static DisplayImageOptions displayOptionsRounded = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_icon).showImageOnFail(R.drawable.default_icon)
			.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(1000)).build();

	// 按EXACTLY缩放的圆角化图片的配置
	public static DisplayImageOptions displayOptionsExact = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_icon).showImageOnFail(R.drawable.default_icon)
			.resetViewBeforeLoading(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(500)).build();

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}
	
	public static boolean isInited() {
		return imageLoader.isInited();
	}

	/**
	 * Wraps the view in ImageViewAware and passes the caller's options, unlike the other display
	 * methods, which always use displayOptions.
	 */
	public static void displayImage(String imageUrl, ImageView imageView,
			DisplayImageOptions options, ImageLoadingListener listener) {
		imageLoader.displayImage(imageUrl, new ImageViewAware(imageView), options, listener);
	}

	public static void displayImageWithListener(String imageUrl,
			ImageView imageView, ImageLoadingListener listener) {
		imageLoader.displayImage(imageUrl, imageView, ImageLoaderHelper.displayOptions,
				listener);
	}

	public static void displayImageSimple(String imageUrl, ImageView imageView) {
		displayImageWithListener(imageUrl, imageView, null);
	}

	/**
	 * The getMemoryCache result is discarded, so the only effect is clearing the disk cache.
	 */
	public static void initLoader() {
		imageLoader.getMemoryCache();
		imageLoader.clearDiscCache();
	}

	/**
	 * New load tasks wait until resumeLoader is called; tasks already running continue.
	 */
	public static void pauseLoader() {
		imageLoader.pause();
	}

	public static void resumeLoader() {
		imageLoader.resume();
	}

	public static void clearMemoryCache() {
		imageLoader.clearMemoryCache();
	}

	public static void clearDiskCache() {
		imageLoader.clearDiskCache();
	}
}
