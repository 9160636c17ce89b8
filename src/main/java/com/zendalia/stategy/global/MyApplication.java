package com.zendalia.stategy.global;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zendalia.sdk.ad.ssp_sdk.HjAdManager;
import com.zendalia.stategy.content.crash.handler.CrashHandler;
import com.zendalia.stategy.support.AppUtils;
import com.zendalia.stategy.support.AssetConfigLoader;
import com.zendalia.stategy.support.GameConfig;
import com.zendalia.stategy.support.Logger;
import com.tencent.tmgp.qjnn.gl.vivo.R;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds process-wide statics that are set in onCreate; every getter returns null before onCreate
 * runs.
 */
public class MyApplication extends Application {
	private static Context appContext;
	private static Handler mainHandler;
	private static Thread mainThread;
	private static InputMethodManager inputMethodManager;
	
	private static ConcurrentHashMap<String, String> cache;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Set first so that code called later in onCreate can reach the context.
		appContext = this;
		// Recreated on each onCreate; getCache returns null before then.
		cache = new ConcurrentHashMap<String, String>();
		
		AssetConfigLoader.loadChannelConfig(this);
		Logger.init(this);
		// 获取系统输入法的管理者
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		// A no-argument Handler binds to the calling thread's looper. onCreate runs on the main
		// thread, so this becomes the main-thread handler.
		mainHandler = new Handler();
		mainThread = Thread.currentThread();
		// Must run before the ad block below, which branches on useGioneeAds.
		applyChannelFlag();
		// 广告SDK
        try {
			// The ad SDK is initialised only when useGioneeAds is false. Any exception is
			// logged, so startup still reaches initImageLoader.
			if(!GameConfig.useGioneeAds)
				{
		        HjAdManager.init(MyApplication.this, GameConfig.adAppId);
		        Log.e("Main","走我们自己的广告");

				} else {
					Log.e("Main", "没有走我们自己的广告");
				}
        } catch (Exception e) {
			Log.e("Main","catch了" + e);
        	e.printStackTrace();
        }
    	initImageLoader(this);
	}
	public static ConcurrentHashMap<String, String> getCache() {
		return cache;
	}
	
	private void applyChannelFlag() {
		// useGioneeAds is true only for this one fixed channel id; every other channel gets
		// false.
		if (AppUtils
				.getString(R.string.channel_id).equals(
				"90029a")) {
			GameConfig.useGioneeAds = true;
		} else
			GameConfig.useGioneeAds = false;
	}
	/**
	 * 初始化图片加载器
	 * 
	 * @param context
	 *            上下文
	 */
	public static void initImageLoader(Context context) {
		// 在使用ImageLoader之前初始化
		if (!ImageLoader.getInstance().isInited()) {
			// Guarded by the check above, so the builder runs only when the loader is not yet initialised.
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
					context);
			builder.threadPriority(3);
			builder.denyCacheImageMultipleSizesInMemory();
			builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
			// 50 * 1024 * 1024 = 52,428,800.
			builder.diskCacheSize(50 * 1024 * 1024);
			// 5 * 1024 * 1024 = 5,242,880; the next call receives the same figure.
			builder.memoryCache(new LruMemoryCache(5 * 1024 * 1024));
			builder.memoryCacheSize(5 * 1024 * 1024);
			builder.tasksProcessingOrder(QueueProcessingType.LIFO);
			ImageLoader.getInstance().init(builder.build());
		}
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static Handler getMainHandler() {
		return mainHandler;
	}

	public static Thread getMainThread() {
		return mainThread;
	}

	public static InputMethodManager getInputMethodManager() {
		return inputMethodManager;
	}
}
