/*
 * Loads ad images into views in three stages. showImage tags the view with its url and queues an
 * ImageLoadTask on a named image pool. The task downloads bytes through fetchBytes off the main
 * thread, and onImageLoaded decodes them and posts an ImageSetTask to the UI thread. The url tag
 * is the shared state that lets ImageSetTask drop a result when the view has since been given
 * another url. loadBitmap and loadBytes work synchronously on the caller's thread.
 */
package com.obtatec.sdk.ad.asdkBase.core.image;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.obtatec.sdk.ad.asdkBase.internal.model.ManagedExecutor;
import com.obtatec.sdk.ad.asdkBase.internal.model.ThreadPools;
import com.obtatec.sdk.ad.asdkBase.internal.util.AdLog;
import com.obtatec.sdk.ad.asdkBase.internal.util.CryptoUtils;
import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;
import com.obtatec.sdk.ad.asdkBase.internal.util.FileUtils;
import com.obtatec.sdk.ad.asdkBase.internal.widget.AdImageView;
import com.obtatec.sdk.ad.asdkBase.core.config.HttpClientUtil;
import com.obtatec.sdk.ad.asdkBase.core.config.HttpResult;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader2 {

	private static ManagedExecutor imageThreadPool = ThreadPools
			.getNamedPool("IMAGE_THREAD_POOL");

	/**
	 * Keyed by url, so a later load of the same url replaces the entry; the weak reference lets a
	 * finished task be collected.
	 */
	private static ConcurrentHashMap<String, WeakReference<Runnable>> pendingTasks = new ConcurrentHashMap<String, WeakReference<Runnable>>();

	/**
	 * One options object shared by every decodeBitmap call.
	 */
	private static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	
	static {
		decodeOptions.inDither=false;
		decodeOptions.inPurgeable = true;
		decodeOptions.inInputShareable = true;
	}

	public static Bitmap decodeBitmap(View view, byte[] bytes) {
		byte[] buf = new byte[4];
		// Input shorter than four bytes leaves the rest of buf as zeros, so it cannot match the
		// signature checked below.
		System.arraycopy(bytes, 0, buf, 0, Math.min(4, bytes.length));
		// When the leading bytes match this fixed signature and the view's class is exactly
		// AdImageView (not a subclass), no bitmap is decoded; ImageSetTask then gives the raw
		// bytes to the view.
		if (CryptoUtils.toHex(buf).equalsIgnoreCase("47494638")
				&& view.getClass() == AdImageView.class) {
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
				decodeOptions);

	}

	public static Bitmap loadBitmap(String url) {
		byte[] bytes = loadBytes(url);
		if (bytes != null && bytes.length > 0) {
			// Decodes with default options, not decodeOptions.
			return BitmapFactory.decodeByteArray(bytes, 0,
					bytes.length);
		} else {
			return null;
		}
	}

	/**
	 * Tags the view with the url and loads the image into it in the background.
	 * 
	 * @param showView
	 * @param url
	 */
	public static void showImage(View showView, String url) {
		if (showView != null && !TextUtils.isEmpty(url)) {
			// The tag must be set before queueing so ImageSetTask can compare it with the finished
			// url; a later showImage on the same view overwrites it, and the older result is then
			// dropped.
			showView.setTag(url);
			submitLoad(showView, url);
		}
	}

	private static void submitLoad(View view, String url) {
		ImageLoadTask loadedTask = new ImageLoadTask(url, view);
		pendingTasks.put(url, new WeakReference<Runnable>(loadedTask));
		imageThreadPool.execute(loadedTask);
	}

	// 内部调用
	@SuppressLint("NewApi")
	static void onImageLoaded(View view, String url, byte[] bytes) {
		
		// A view whose tag was cleared while loading receives nothing.
		if (view == null || view.getTag() == null) {
			return ;
		}
		if (!TextUtils.isEmpty(url) && bytes != null && bytes.length != 0) {
			Bitmap bitmap = decodeBitmap(view, bytes);
			// Decoding runs here on the pool thread, and only the view update is posted to the UI
			// thread; bitmap may be null, and ImageSetTask handles that case.
			DisplayUtils.runOnUiThread(new ImageSetTask(view, url, bitmap,bytes));
		}
		
	}

	public static byte[] loadBytes(String url) {

		// Starts as an empty array, so a blank url or an exception or OutOfMemoryError thrown
		// inside fetchBytes returns zero bytes.
		byte[] bytes = new byte[0];
		try {
			if (!TextUtils.isEmpty(url)) {
				bytes = fetchBytes(url);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}

	static byte[] fetchBytes(String url) {
		byte[] bytes = new byte[0];
		long star = System.currentTimeMillis();
		AdLog.info("start connet ");
		// Redirects are followed inside the HTTP helper; a null result returns the empty array.
		HttpResult httpResult = HttpClientUtil.getFollowingRedirects(url);
		long end = System.currentTimeMillis();
		AdLog.info("end connet cast " + (end - star));
		if (httpResult != null) {
			InputStream inputStream = httpResult.getContent();
			if (inputStream != null) {
				long readStart = System.currentTimeMillis();
				AdLog.info("start loadImagDate ");
				bytes = FileUtils.readStreamBytes(inputStream);
				long readEnd = System.currentTimeMillis();
				AdLog.info("end loadImagDate cast " + (readEnd - readStart));
			}
			// Released after the read, whether or not a stream came back.
			httpResult.release();
		}
		return bytes;
	}
}
