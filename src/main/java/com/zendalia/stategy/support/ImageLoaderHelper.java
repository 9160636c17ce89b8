package com.zendalia.stategy.support;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.c.a.b.c_2;
import com.c.a.b.e_2;
import com.tencent.tmgp.qjnn.gl.vivo.R;

public class ImageLoaderHelper {
	private static e_2 imageLoader = e_2.a();

	/** 加载图片的配置 **/
	public static c_2 displayOptions = new c_2.a()
			.c(R.drawable.default_icon).d(R.drawable.default_icon)
			.b(false).d(true).a(Bitmap.Config.RGB_565)
			.a(new com.c.a.b.c.f()).d();

	// 加载圆角化图片的配置
	public static c_2 displayOptionsRounded = new c_2.a()
			.c(R.drawable.default_icon).d(R.drawable.default_icon)
			.b(false).d(true).e(true)
			.a(new com.c.a.b.c.c(1000)).d();

	// 按EXACTLY缩放的圆角化图片的配置
	public static c_2 displayOptionsExact = new c_2.a()
			.c(R.drawable.default_icon).d(R.drawable.default_icon)
			.a(true).d(true)
			.a(com.c.a.b.a.d.EXACTLY).a(Bitmap.Config.RGB_565)
			.e(true)
			.a(new com.c.a.b.c.c(500)).d();

	public static e_2 getImageLoader() {
		return imageLoader;
	}
	
	public static boolean isInited() {
		return imageLoader.b();
	}

	public static void displayImage(String imageUrl, ImageView imageView,
			c_2 options, com.c.a.b.f.a listener) {
		imageLoader.a(imageUrl, new com.c.a.b.e.b(imageView), options, listener);
	}

	public static void displayImageWithListener(String imageUrl,
			ImageView imageView, com.c.a.b.f.a listener) {
		imageLoader.a(imageUrl, imageView, ImageLoaderHelper.displayOptions,
				listener);
	}

	public static void displayImageSimple(String imageUrl, ImageView imageView) {
		displayImageWithListener(imageUrl, imageView, null);
	}

	public static void initLoader() {
		imageLoader.d();
		imageLoader.h();
	}

	public static void pauseLoader() {
		imageLoader.j();
	}

	public static void resumeLoader() {
		imageLoader.i();
	}

	public static void clearMemoryCache() {
		imageLoader.k();
	}

	public static void clearDiskCache() {
		imageLoader.l();
	}
}
