/*
 * Loads image bytes for views from an ImageCache, which is a DoubleCache unless setImageCache
 * replaces it, and otherwise downloads them through HttpHelper on a named thread pool. Non-empty
 * downloads are written back to the cache. Results are applied on the main thread by setImageSafe,
 * which compares the view's tag with the URL so that a view reused for another URL ignores late
 * results. GIF bytes bound for a GifView are passed raw instead of decoded. getBitmap and
 * getByteArray give a blocking path over the same cache and download logic.
 */
package com.zendalia.sdk.ad.asdkBase.core.imageloader;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zendalia.sdk.ad.asdkBase.common.gif_view.GifView;
import com.zendalia.sdk.ad.asdkBase.common.schedule.ThreadManager;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdFileUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdLogUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjUIUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.KeyUtil;
import com.zendalia.sdk.ad.asdkBase.core.imageloader.cache.DoubleCache;
import com.zendalia.sdk.ad.asdkBase.core.imageloader.cache.ImageCache;
import com.zendalia.sdk.ad.asdkBase.core.net.http.HttpHelper;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader {

	/**
	 * Decode options shared by every adapterData call; getBitmap decodes without them.
	 */
	private static BitmapFactory.Options mOptions = new BitmapFactory.Options();
	public static final String THREAD_POOL_NAME = "IMAGE_THREAD_POOL";
	/**
	 * All downloads started by asyncLoad are queued on this one pool, fetched from ThreadManager
	 * by name.
	 */
	private static ThreadManager.ThreadPoolProxy mThreadPool = ThreadManager
			.getSinglePool(THREAD_POOL_NAME);
	/**
	 * Maps a URL to its pending download runnable so cancel can find it. A later load of the same
	 * URL overwrites the entry, so cancel reaches only the most recent runnable. The weak
	 * reference lets a runnable be collected once the pool drops it.
	 */
	private static ConcurrentHashMap<String, WeakReference<Runnable>> mMapRuunable = new ConcurrentHashMap<String, WeakReference<Runnable>>();

	static {
		mOptions.inDither = false;
		mOptions.inPurgeable = true;
		mOptions.inInputShareable = true;
	}

	/**
	 * Static, so setImageCache changes the cache for every later call in the process.
	 */
	private static ImageCache imageCache = new DoubleCache();

	public static void setImageCache(ImageCache imagecache) {
		imageCache = imagecache;
	}

	/**
	 * 加载图片
	 * @param view
	 * @param imgUrl
	 */
	public static void load(final android.view.View view,
			final String imgUrl) {
		if (view == null || TextUtils.isEmpty(imgUrl)) {
			return;
		}
		// The tag must be set before either branch, because setImageSafe returns early on a null
		// tag and applies data only when the tag still equals this URL. If a view is loaded with A
		// and then with B, a late result for A is dropped.
		view.setTag(imgUrl);
		byte[] cache = imageCache.getCache(imgUrl);
		if (cache != null) {
			// Even on a cache hit, decoding runs on the caller's thread and only the view update
			// is posted to the main thread.
			setImageSafe(view, imgUrl, cache);
		} else {
			asyncLoad(view, imgUrl); // 去网络读取
		}
	}

	/**
	 * 取消加载图片
	 * 
	 * @param imgUrl
	 */
	@SuppressWarnings("unused")
	public void cancel(final String imgUrl) {

		WeakReference<Runnable> reference = mMapRuunable.remove(imgUrl);
		if (reference == null) {
			return;
		}
		Runnable runnable = reference.get();
		if (runnable != null) {
			// Only reached if the runnable is still strongly held somewhere, for example by the
			// pool queue.
			mThreadPool.cancel(runnable);
		}

	}

	private static void asyncLoad(final android.view.View view,
			final String imgUrl) {

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Runs on the pool thread; loadFromNet also fills the cache.
				byte[] data = loadFromNet(imgUrl);
				// A failed or empty download leaves the view as it was.
				if (data == null || data.length == 0) {
					return;

				}
				setImageSafe(view, imgUrl, data);
			}
		};
		mMapRuunable.put(imgUrl, new WeakReference<Runnable>(runnable));
		mThreadPool.execute(runnable);

	}

	/**
	 * 同步获取bitmpa(阻塞)
	 * 
	 * @param imgUrl
	 * @return
	 */
	public static Bitmap getBitmap(String imgUrl) {

		// Blocking: this may hit the network on the calling thread.
		byte[] data = getByteArray(imgUrl);
		if (data != null && data.length > 0) {
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		return null;
	}

	/**
	 * 获得byte[]图片byte数组
	 * 
	 * @param imgUrl
	 * @return
	 */
	public static byte[] getByteArray(String imgUrl) {
		// Can still return null: if the cache returns null and loadFromNet then throws, data keeps
		// that null. Callers must handle both null and an empty array.
		byte[] data = new byte[] {};
		try {
			if (!TextUtils.isEmpty(imgUrl)) {
				// 从缓存获取
				data = imageCache.getCache(imgUrl);
				if (data == null || data.length <= 0) {
				data = loadFromNet(imgUrl);
				}
			}
		}catch(OutOfMemoryError e){
			// On OutOfMemoryError the whole cache is dropped to free memory, and whatever data
			// held is returned.
			imageCache.cleaer();
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();

		}
		return data;
	}

	/**
	 * 从网络加载
	 * 
	 * @return
	 */
	static byte[] loadFromNet(String imgUrl) {
		// Stays empty when no result or stream comes back, so callers see length 0 rather than
		// null.
		byte[] data = new byte[] {};
		long start = 0;

		start = System.currentTimeMillis();
		HjAdLogUtils.i("start connet " );
		
		HttpHelper.HttpResult result = HttpHelper.download(imgUrl);
		
		HjAdLogUtils.i("end connet cast " + (System.currentTimeMillis() - start));
		if (result != null) {
			InputStream ins = result.getInputStream();
			if (ins != null) {
				start = System.currentTimeMillis();
				HjAdLogUtils.i("start loadImagDate " );
				data = HjAdFileUtils.getByteFromStream(ins);
				HjAdLogUtils.i("end loadImagDate cast " + (System.currentTimeMillis() - start));
				result.close();
				// 加入缓存
				if (data != null && data.length > 0) {
					// Only non-empty bodies are cached, so a failed fetch is retried on the next
					// request.
					imageCache.putCache(imgUrl, data);
				}
			}
		}
		return data;
	}

	/**
	 * 适配数据，GIF数据交给GifView时返回null
	 * 
	 * @param view
	 * @param data
	 * @return
	 */
	public static Bitmap adapterData(android.view.View view, byte[] data) {
		byte[] header = new byte[4];
		// Data shorter than 4 bytes fills only part of the header and decodes to no bitmap.
		System.arraycopy(data, 0, header, 0, Math.min(4, data.length));
		// "GIF8" 文件头
		if (KeyUtil.bytesToHexString(header).equalsIgnoreCase("47494638")
				&& view.getClass() == GifView.class) {
			return null;
		}
		// Returns null when the bytes cannot be decoded. For a view that is not a GifView,
		// setImageSafe then leaves it unchanged.
		return BitmapFactory.decodeByteArray(data, 0, data.length,
				mOptions);

	}

	/**
	 * 线程安全，保证信息在主线程运行
	 * @param view
	 * @param imgUrl
	 * @param data
	 */
	@SuppressLint("NewApi")
	static void setImageSafe(final android.view.View view,
			final String imgUrl, final byte[] data) {
		// A null tag means the view never went through load, so nothing is applied.
		if (view == null || view.getTag() == null
				|| TextUtils.isEmpty(imgUrl) || data == null
				|| data.length == 0) {
			return;
		}
		final Bitmap bitmap = adapterData(view, data);

		// 开启显示程序
		HjUIUtils.runInMainThread(new Runnable() {

			public void run() {
				// The tag is checked again at run time, because the view may have been given
				// another URL between decoding and this post.
				Object tag = view.getTag();
				if (tag != null && tag instanceof String
						&& TextUtils.equals((String) tag, imgUrl)) {
					int version = android.os.Build.VERSION.SDK_INT;
					if (bitmap != null) {
						if (view instanceof ImageView) {
							((ImageView) view).setImageBitmap(bitmap);
						} else {
							// setBackground exists only from API 16 (JELLY_BEAN), so older devices
							// use setBackgroundDrawable.
							if (version < android.os.Build.VERSION_CODES.JELLY_BEAN) {
								view.setBackgroundDrawable(new BitmapDrawable(
										bitmap));
							} else {
								view.setBackground(new BitmapDrawable(bitmap));
							}

						}

					} else {
						// A null bitmap means either GIF data kept for a GifView or a failed
						// decode. Only the GifView case is handled.
						if (view instanceof GifView) {
							GifView gifView = (GifView) view;
							// Uses the current measured size, which is 0 by 0 if the view has not
							// been laid out yet.
							gifView.setShowDimension(gifView.getMeasuredWidth(),
									gifView.getMeasuredHeight());
							gifView.setGifImage(data);
						}
					}

				}
			}
		});

	}

}
