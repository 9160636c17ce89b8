/*
 * Connects an ad or a plain URL to DownloadManager and turns the manager's state changes into
 * DownLoadStateChangListener callbacks. Each helper wraps one AppInfo, registers itself as an
 * observer, and hands the AppInfo to the manager. Helpers built from ads are cached in a static
 * map keyed by ad UUID, so repeated clicks reuse one instance and its state. On completion it
 * installs the APK and schedules a cleanup task one hour later. On error or install it runs that
 * task at once, which removes the helper from the map and unregisters it.
 */
package com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp;

import com.zendalia.sdk.ad.asdkBase.common.AbsHjAd;
import com.zendalia.sdk.ad.asdkBase.common.schedule.ThreadManager;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdFileUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdLogUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjUIUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.KeyUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DownloadAppHelper implements DownloadManager.DownloadObserver {
	public AppInfo appInfo;

	private DownLoadStateChangListener listener;

	/**
	 * Holds the last state reported by the manager, starting at STATE_NONE; it decides whether
	 * download() registers this helper again.
	 */
	private int load_state = DownloadManager.STATE_NONE;

	/**
	 * Id comes from the ad UUID and the package from the ad's bundle. The name is the MD5 of the
	 * click URL, and it later forms the APK file name.
	 */
	private DownloadAppHelper(AbsHjAd.Ad ad) {

		appInfo = new AppInfo(ad);
		appInfo.setId(ad.adUUID);
		HjAdLogUtils.d("ad.clkurl.trim()   :   " + ad.clkurl.trim());
		appInfo.setDownloadUrl(ad.clkurl.trim());
		appInfo.setPackageName(ad.bundle);
		appInfo.setName(KeyUtil.getMD5(ad.clkurl));
	}

	public DownloadAppHelper(AppInfo appInfo){
		this.appInfo = appInfo;
	}

	/**
	 * A random id means this helper is never found in the helpers map; the caller supplies the
	 * size.
	 */
	public DownloadAppHelper(String url, long size) {

		appInfo = new AppInfo();
		appInfo.setId(UUID.randomUUID().toString());
		appInfo.setDownloadUrl(url.trim());

		appInfo.setPackageName(null);
		appInfo.setName(KeyUtil.getMD5(url));
		appInfo.setSize(size);
	}

	public void setListener(DownLoadStateChangListener listener) {
		this.listener = listener;
	}

	public static synchronized void download(DownloadAppHelper downinfo) {
		DownloadManager mManager = DownloadManager.getInstance();
		// register only when not yet observing (initial, error or finished state)
		if (downinfo.load_state == DownloadManager.STATE_NONE
				|| downinfo.load_state == DownloadManager.STATE_ERROR
				|| downinfo.load_state == DownloadManager.STATE_DOWNLOADED) {
			mManager.registerObserver(downinfo);
		}
		mManager.download(downinfo.appInfo);
		// Setting WAITING right away means a second call made before any callback skips the
		// registration above.
		downinfo.load_state = DownloadManager.STATE_WAITING;

	}


	/**
	 * Entries are removed only by task, so a helper stays cached until its download fails, its app
	 * installs, or the one-hour delay expires.
	 */
	static Map<String, DownloadAppHelper> helpers = new HashMap<>();

	/**
	 * The listener is attached only when the helper is first created; later calls for the same ad
	 * keep the original listener.
	 */
	public static synchronized void download(AbsHjAd.Ad ad, DownLoadStateChangListener listener) {

		DownloadAppHelper downinfo = helpers.get(ad.adUUID);
		if (null == downinfo) {
			downinfo = new DownloadAppHelper(ad);
			downinfo.setListener(listener);
			helpers.put(ad.adUUID, downinfo);
		}
		DownloadManager mManager = DownloadManager.getInstance();
		if (downinfo.load_state == DownloadManager.STATE_NONE
				|| downinfo.load_state == DownloadManager.STATE_ERROR
				|| downinfo.load_state == DownloadManager.STATE_DOWNLOADED) {
			mManager.registerObserver(downinfo);
		}
		mManager.download(downinfo.appInfo);
		downinfo.load_state = DownloadManager.STATE_WAITING;

	}

	/**
	 * Removing its own pending callbacks cancels the delayed run posted on completion when cleanup
	 * already ran from the thread pool.
	 */
	private Runnable task = new Runnable() {
		@Override
		public void run() {
			helpers.remove(appInfo.getId());
			DownloadManager.getInstance().unRegisterObserver(
					DownloadAppHelper.this);
			HjUIUtils.removeCallbacks(this);

		}
	};

	@Override
	public void onDownloadStateChanged(DownloadInfo info) {

		load_state = info.getDownloadState();
		// Suffix match: a helper for "com.x.app" also accepts reports for "x.app".
		if (appInfo.getPackageName().endsWith(info.getPackageName())) {
			if (load_state == DownloadManager.STATE_DOWN_START) {
				if (listener != null) {
					listener.onStartDownLoadApp(appInfo);
				}
			} else if (load_state == DownloadManager.STATE_DOWNLOADED) {
				HjAdLogUtils.i("app 下载成功");
				HjUIUtils.showToastSafe("下载成功！");
				DownloadManager mDownloadManager = DownloadManager.getInstance();

				//如果是拉起安装，那么Info中的包名应该转换为下载安装包apk的包名
				if(appInfo.isFakepk){
					// Removed under the old key before setPackageName4File changes the package,
					// then stored again under the real package read from the APK.
					DownloadInfo mInfo = mDownloadManager.mDownloadMap.remove(appInfo.getPackageName());
					if(null != mInfo){
						appInfo.setPackageName4File(info.getPath());
						mInfo.setPackageName(appInfo.getPackageName());
						if (appInfo.ad != null) {
							appInfo.ad.bundle = appInfo.getPackageName();
						}
						mDownloadManager.mDownloadMap.put(appInfo.getPackageName(),mInfo);
					}
				}

				// A notification failure is caught so the install below still runs.
				try {
					DownloadManager.getInstance().setNotificationBuilder(appInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mDownloadManager.install(appInfo);
				// 60 × 60 × 1000 = 3,600,000 ms, one hour, during which the helper stays
				// registered to hear STATE_INSTALLED.
				int DelayTime = 60 * 60 * 1000;
				HjUIUtils.postDelayed(task, DelayTime);
				HjAdLogUtils.i("postDelayed task Delayed---->" + DelayTime);
				if (listener != null) {
					listener.onDownLoadedApp(appInfo);
				}
			} else if (load_state == DownloadManager.STATE_ERROR) {
				HjUIUtils.showToastSafe("下载失败！");
				// Dropping the manager's entry lets a retry start fresh; cleanup runs immediately.
				DownloadManager.getInstance().mDownloadMap.remove(appInfo.getPackageName());
				ThreadManager.getShortPool().execute(task);
				HjAdLogUtils.i("ThreadManager execute task ");
				if (listener != null) {
					listener.onDownLoadedEro(appInfo);
				}
			} else if (load_state == DownloadManager.STATE_INSTALLED) {
				if (listener != null) {
					listener.onAppInsalled(appInfo);
				}
				// The APK is deleted only once the package is confirmed installed; the path is the
				// download dir plus the MD5 name plus ".apk".
				if (DownloadManager.isAppInstalled(appInfo.getPackageName())) {
					String filePath = HjAdFileUtils.getDownloadDir()
							+ appInfo.getName() + ".apk";
					File mFile = new File(filePath);
					if (mFile.exists()) {
						if (mFile.delete()) {
							HjAdLogUtils.i(info.getPackageName() + "下载完毕，被删除");
						}
					}
				}
				// The app is opened even without a listener, but onAppOpen fires only when opening
				// succeeded.
				boolean isOpen = DownloadManager
						.open(appInfo.getPackageName());
				if (listener != null) {
					if (isOpen) {
						listener.onAppOpen(appInfo, true);
						try {
							DownloadManager.getInstance().setNotificationBuilder(appInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				ThreadManager.getShortPool().execute(task);
				HjAdLogUtils.i("ThreadManager execute task ");
			}
		}
	}

	@Override
	public void onDownloadProgressed(DownloadInfo info) {
		// Reports the current byte count, not a percentage.
		if (listener != null && appInfo.getPackageName().endsWith(info.getPackageName())) {
			listener.onDownLoadProgress(appInfo, info.getCurrentSize());
		}
	}

}
