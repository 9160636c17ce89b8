/*
 * Manages app package downloads keyed by package name: download() creates or reuses a DownloadInfo
 * and, for startable states, queues a DownloadTask on the download pool. The task streams the file
 * from the network, updates size and state, and tells every registered DownloadObserver about
 * progress and state changes. mDownloadMap and mTaskMap are shared between callers, worker threads
 * and AppInstallBroadcast, which marks a record STATE_INSTALLED when the system reports its
 * package added. install() cancels any task and opens the file in the system installer, open()
 * launches an installed app, and both report failures through ReportEroTask when
 * HjEroMsg.isEroSwith() allows it.
 */
package com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.zendalia.sdk.ad.asdkBase.common.ConstantPool;
import com.zendalia.sdk.ad.asdkBase.common.HjConfig;
import com.zendalia.sdk.ad.asdkBase.common.schedule.HjTask;
import com.zendalia.sdk.ad.asdkBase.common.schedule.ThreadManager;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdFileUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdLogUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjUIUtils;
import com.zendalia.sdk.ad.asdkBase.core.net.http.HttpHelper;
import com.zendalia.sdk.ad.asdkBase.core.repero.HjEroMsg;
import com.zendalia.sdk.ad.asdkBase.core.repero.ReportEroTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("NewApi")
public class DownloadManager {

	/**
	 * Guarded by synchronizing on the list itself in register, unregister and both notify methods,
	 * so observer callbacks run while holding that lock, on whichever thread changed the state.
	 */
	private List<DownloadObserver> mObservers = new ArrayList<DownloadObserver>();
	private static DownloadManager instance;
	/**
	 * Package name to download record; package-private so AppInstallBroadcast can look records up.
	 * This class never removes entries, so a record outlives its download and is reused by later
	 * calls for the same package.
	 */
	Map<String, DownloadInfo> mDownloadMap = new ConcurrentHashMap<String, DownloadInfo>();
	/**
	 * Package name to queued or running task; filled when download() queues a task and cleared
	 * when the task finishes or stopDownload cancels it.
	 */
	private Map<String, DownloadTask> mTaskMap = new ConcurrentHashMap<String, DownloadTask>();

	/**
	 * States move NONE, PAUSED or ERROR to WAITING in download(), WAITING to DOWN_START when the
	 * task runs, then to DOWNLOADED or ERROR when it ends, and to INSTALLED when the package-added
	 * broadcast arrives.
	 */
	public static final int STATE_ERROR = -1;
	public static final int STATE_NONE = 0;
	public static final int STATE_WAITING = 1;// 等待下载
	public static final int STATE_DOWN_START = 2;// 开始下载
	public static final int STATE_PAUSED = 3;// 下载暂停
	public static final int STATE_DOWNLOADED = 4;// 下载完毕
	public static final int STATE_INSTALLED = 5;// 已安装

	private DownloadManager() {

	}

	/**
	 * The second null check inside the class lock stops two threads that both saw null from
	 * creating two instances.
	 */
	public static DownloadManager getInstance() {
		if (instance == null) {
			synchronized (DownloadManager.class) {
				if (instance == null) {
					instance = new DownloadManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Adding is idempotent, and any non-empty list makes sure the package-added receiver is
	 * registered; AppInstallBroadcast.registerReceiver itself registers only once because it
	 * checks mIntentFilter.
	 */
	public void registerObserver(DownloadObserver obserber) {
		synchronized (mObservers) {

			if (!mObservers.contains(obserber)) {
				mObservers.add(obserber);
			}

			if (mObservers.size() > 0) {
				AppInstallBroadcast.registerReceiver(HjUIUtils.getContext());
			}

		}
	}

	/**
	 * Removing an absent observer does nothing, and the receiver stays registered even when the
	 * list becomes empty.
	 */
	public void unRegisterObserver(DownloadObserver obserber) {
		synchronized (mObservers) {
			if (mObservers.contains(obserber)) {
				mObservers.remove(obserber);
			}

			if (mObservers.size() == 0) {
			}
		}
	}

	/**
	 * Calls every non-null observer in registration order on the calling thread, which may be a
	 * download-pool worker or the broadcast receiver's thread.
	 */
	public void notifyDownloadStateChanged(DownloadInfo info) {
		synchronized (mObservers) {
			for (DownloadObserver obserber : mObservers) {
				if (obserber != null) {
					obserber.onDownloadStateChanged(info);
				}
			}
		}
	}

	public void notifyDownloadProgressed(DownloadInfo info) {
		synchronized (mObservers) {
			for (DownloadObserver obserber : mObservers) {
				if (obserber != null) {
					obserber.onDownloadProgressed(info);
				}
			}
		}
	}

	/**
	 * Synchronized so two calls for one package cannot both see a startable state and queue two
	 * tasks; a second AppInfo with the same package name reuses the first record.
	 */
	synchronized public void download(AppInfo appInfo) {

		DownloadInfo info = mDownloadMap.get(appInfo.getPackageName());

		if (info == null) {
			info = DownloadInfo.clone(appInfo);
			mDownloadMap.put(appInfo.getPackageName(), info);
		}

		// Startable states: mark waiting, notify, then queue a fresh task, which replaces any
		// earlier entry for the package in mTaskMap.
		if (info.getDownloadState() == STATE_NONE
				|| info.getDownloadState() == STATE_PAUSED
				|| info.getDownloadState() == STATE_ERROR) {
			info.setDownloadState(STATE_WAITING);
			notifyDownloadStateChanged(info);
			DownloadTask task = new DownloadTask(info);
			mTaskMap.put(info.getPackageName(), task);
			ThreadManager.getDownloadPool().execute(task);
			HjUIUtils.showToastSafe("开始下载...");
		} else if (info.getDownloadState() == STATE_WAITING
				|| info.getDownloadState() == STATE_DOWN_START) {
			// Already queued or running: only a toast, no second task.
			HjUIUtils.showToastSafe("正在下载...");

		} else if (info.getDownloadState() == STATE_DOWNLOADED
				|| info.getDownloadState() == STATE_INSTALLED) {

			// Finished or installed and the file still exists: the state is flipped to DOWN_START
			// and back, so observers get two callbacks ending in the original state without any
			// download, e.g. INSTALLED, then DOWN_START, then INSTALLED.
			File f = new File(info.getPath());
			if (f.exists()) {
				int state = info.getDownloadState();
				info.setDownloadState(STATE_DOWN_START);
				notifyDownloadStateChanged(info);
				info.setDownloadState(state);
				notifyDownloadStateChanged(info);
			} else {
				// File gone: resetting to NONE makes the recursive call take the first branch and
				// queue a new download, so the recursion is only one level deep.
				info.setDownloadState(STATE_NONE);
				download(appInfo);

			}

		}
	}

	synchronized void install(AppInfo appInfo) {
		stopDownload(appInfo);
		DownloadInfo info = mDownloadMap.get(appInfo.getPackageName());
		if (info != null) {
			try {
			
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setDataAndType(Uri.parse("file://" + info.getPath()),
						"application/vnd.android.package-archive");
				HjUIUtils.getContext().startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
				
				// Reporting has its own try so a failure while building or queuing the report
				// cannot escape; a null exception message ends in that inner catch and no report
				// is sent.
				try {
					HjAdLogUtils.e("安装失败   :  " + e.getMessage().toString());
					e.printStackTrace();
					HjEroMsg mHjEroMsg = new HjEroMsg();
					mHjEroMsg.eroCode = ConstantPool.EroType.INSTALL_FAILD;
					mHjEroMsg.erosMsg = "安装失败  packageName  ：    " + info.getPackageName()+"   -------    "+readCrashInfo(e);
					ReportEroTask mReportEroTask = null;
					if (HjEroMsg.isEroSwith()) {
						if (mHjEroMsg != null) {
							mHjEroMsg.setAppID(HjConfig.mAppId);
							mReportEroTask = new ReportEroTask(mHjEroMsg);
						}
						if (mReportEroTask != null) {
							ThreadManager.getSinglePool("ReportEro").execute(
									mReportEroTask);
						}
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			
			}
		}
	}

	/**
	 * Collects the stack trace of ex followed by each cause's own trace, so a chain ex, c1, c2
	 * gives three traces in a row; since printStackTrace already prints causes, cause frames
	 * appear more than once.
	 */
	private static String readCrashInfo(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		sb.append(writer.toString());
		return sb.toString();
	}

	/**
	 * Uses the package's launch intent, or else builds an explicit intent for the first launcher
	 * activity that belongs to the package. Returns true only if startActivity returned without
	 * throwing; any exception is logged, reported when enabled, and yields false.
	 */
	synchronized public static boolean open(String packageName) {
		boolean flag = false;
		try {
			Context context = HjUIUtils.getContext();
			PackageManager manager = context.getPackageManager();
			Intent intent = manager.getLaunchIntentForPackage(packageName);
			if (intent == null) {
				// 说明系统中不存在这个activity
				Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				/**
				 * 通过包名获取此APP详细信息，包括Activities(活动),services(服务),versioncode(版本号),name(名称)等等
				 */
				mainIntent.setPackage(packageName);
				List<ResolveInfo> resolveinfoList = manager
						.queryIntentActivities(mainIntent, 0);

				// An empty result makes next() throw, which the outer catch turns into a false
				// result and a START_FAILD report.
				ResolveInfo resolveinfo = resolveinfoList.iterator().next();
				if (resolveinfo != null) {
					// packagename = 参数packname
					packageName = resolveinfo.activityInfo.packageName;
					// 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
					String className = resolveinfo.activityInfo.name;
					// LAUNCHER Intent
					intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					// 设置ComponentName参数1:packagename参数2:MainActivity路径
					ComponentName cn = new ComponentName(packageName,
							className);
					intent.setComponent(cn);
				}
			}
			// NEW_TASK lets startActivity run from a non-Activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			flag = true;
		} catch (Exception e) {
			HjAdLogUtils.w(e);
			flag = false;
			
			try {
				HjAdLogUtils.e("启动失败   :  " + e.getMessage().toString());
				e.printStackTrace();
				HjEroMsg mHjEroMsg = new HjEroMsg();
				mHjEroMsg.eroCode = ConstantPool.EroType.START_FAILD;
				mHjEroMsg.erosMsg = "启动失败   ："+"   packageName   "+packageName+"    --------   "+readCrashInfo(e);
				ReportEroTask mReportEroTask = null;
				if (HjEroMsg.isEroSwith()) {
					if (mHjEroMsg != null) {
						mHjEroMsg.setAppID(HjConfig.mAppId);
						mReportEroTask = new ReportEroTask(mHjEroMsg);
					}
					if (mReportEroTask != null) {
						ThreadManager.getSinglePool("ReportEro").execute(
								mReportEroTask);
					}
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		
			
		}
		return flag;
	}

	/**
	 * Linear scan of all installed applications; an empty or null name returns false without
	 * querying the package manager.
	 */
	public static boolean isAppInstalled(String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			PackageManager pm = HjUIUtils.getContext().getPackageManager();
			List<ApplicationInfo> packages = pm.getInstalledApplications(0);

			for (ApplicationInfo info : packages) {
				if (info.packageName.equals(packageName)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Removes the task entry before cancelling, so download() no longer finds it and a later call
	 * can queue a new task.
	 */
	private void stopDownload(AppInfo appInfo) {
		DownloadTask task = mTaskMap.remove(appInfo.getPackageName());
		if (task != null) {
			ThreadManager.getDownloadPool().cancel(task);
		}

	}

	/**
	 * The notification id is appInfo.hashCode(), the same id setNotificationBuilder posts under,
	 * so both calls must get AppInfo objects with equal hash codes.
	 */
	public void removeNotification(AppInfo appInfo) {
		NotificationManager manager = (NotificationManager) HjUIUtils
				.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(appInfo.hashCode());

	}

	/**
	 * Posts a finished notification only for a package with a record and only on API 16 and above.
	 * Tapping it opens the app when installed, or else opens the downloaded file in the installer;
	 * a repeat call with the same id replaces the earlier notification.
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setNotificationBuilder(AppInfo appInfo) throws Exception {
		DownloadInfo info = mDownloadMap.get(appInfo.getPackageName());
		if (info != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				Intent contentIntent = null;
				PackageManager pManager = HjUIUtils.getContext()
						.getPackageManager();
				Intent mainIntent = pManager.getLaunchIntentForPackage(appInfo
						.getPackageName());
				if (mainIntent == null) {
					// 说明系统中不存在这个activity
					mainIntent = new Intent(Intent.ACTION_MAIN, null);
					mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					mainIntent.setPackage(appInfo.getPackageName());
					/**
					 * 通过包名获取此APP详细信息，包括Activities(活动),services(服务),versioncode(版本号),name(名称)等等
					 */
					List<ResolveInfo> resolveinfoList = pManager
							.queryIntentActivities(mainIntent, 0);
					// Unlike open(), an empty result is guarded here; with no launcher activity,
					// mainIntent stays the package-limited implicit MAIN intent.
					ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
					if (resolveinfo != null) {
						String packagename = resolveinfo.activityInfo.packageName;
						// 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
						String className = resolveinfo.activityInfo.name;
						// LAUNCHER Intent
						mainIntent = new Intent(Intent.ACTION_MAIN);
						mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						// 设置ComponentName参数1:packagename参数2:MainActivity路径
						ComponentName cn = new ComponentName(packagename,
								className);
						mainIntent.setComponent(cn);
					}

				}

				String action = null;
				String description = null;
				if (isAppInstalled(appInfo.getPackageName())) {
					description = "安装完成";
					action = "点击打开";

					// The launch intent found above becomes the tap target, so an installed app
					// without a launcher activity gets the implicit MAIN intent.
					contentIntent = mainIntent;
					contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				} else {
					contentIntent = new Intent(Intent.ACTION_VIEW);
					contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					contentIntent.setDataAndType(Uri.parse("file://" + info.getPath()),
							"application/vnd.android.package-archive");
					action = "点击安装";
					description = "下载完成";

				}
				// With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent
				// is reused with the new extras instead of a second one being created.
				PendingIntent pendingIntent = PendingIntent.getActivity(
						HjUIUtils.getContext(), 0, contentIntent,
						PendingIntent.FLAG_UPDATE_CURRENT); // 注意参数
				Notification.Builder nBuilder = new Notification.Builder(
						HjUIUtils.getContext());
				// Progress is shown full, 100 of 100 with 100% info, because this notification is
				// only for a completed download.
				nBuilder.setTicker(description)
						.setSmallIcon(android.R.drawable.stat_sys_download_done)
						.setWhen(System.currentTimeMillis())
						.setContentTitle(appInfo.getPackageName())
						.setContentText(action).setContentInfo("100%")
						.setDefaults(Notification.FLAG_NO_CLEAR)
						.setProgress(100, 100, false)
						.setContentIntent(pendingIntent);
				Notification notification = nBuilder.build();
				NotificationManager nManager = (NotificationManager) HjUIUtils
						.getContext().getSystemService(
								Context.NOTIFICATION_SERVICE);
				nManager.notify(appInfo.hashCode(), notification);
			}
		}
	}

	/**
	 * Runs on the download pool for one DownloadInfo: reuses an existing file only when its length
	 * equals the recorded app size, otherwise downloads again, then checkLoadFile sets the final
	 * state and the task removes itself from mTaskMap.
	 */
	public class DownloadTask implements HjTask {

		private DownloadInfo info;

		public DownloadTask(DownloadInfo info) {
			this.info = info;
		}

		@Override
		public void run() {
			info.setDownloadState(DownloadManager.STATE_DOWN_START);
			notifyDownloadStateChanged(info);
			HjAdLogUtils.d("  文件 路径 ：  " + info.getPath());
			File f = new File(info.getPath());
			// E.g. with appSize 5,000,000 and a 5,000,000-byte file, nothing is fetched, the
			// current size becomes 5,000,000 and checkLoadFile marks it DOWNLOADED; a
			// 3,000,000-byte file is deleted in loadFromNet and downloaded whole, with no resume.
			if (f.exists()) {
				if (f.length() != 0) {

					if (f.length() == info.getAppSize()) {
						info.setCurrentSize(info.getAppSize());
					} else {
						loadFromNet(f);
					}
				} else {
					loadFromNet(f);
				}
			} else {
				loadFromNet(f);
			}

			checkLoadFile(f);
			mTaskMap.remove(info.getPackageName());

		}

		/**
		 * Complete means the current size is positive and equals appSize. Otherwise a PAUSED
		 * record only notifies and keeps its partial file, and any other state becomes ERROR with
		 * the size reset to 0 and the file deleted.
		 */
		private void checkLoadFile(File f) {
			if (info.getCurrentSize() <= 0
					|| info.getCurrentSize() != info.getAppSize()) {

				if (info.getDownloadState() == STATE_PAUSED) {
					notifyDownloadStateChanged(info);
				} else {

					HjAdLogUtils.d("checkFile   文件错误");
					HjAdLogUtils.d("info.getDownloadState()   ："
							+ info.getDownloadState());
					HjAdLogUtils.d("info.getCurrentSize()   ："
							+ info.getCurrentSize());
					HjAdLogUtils.d("info.getAppSize()   ："
							+ info.getAppSize());
					info.setDownloadState(DownloadManager.STATE_ERROR);
					notifyDownloadStateChanged(info);
					info.setCurrentSize(0);
					f.delete();
				}

			} else {
				info.setDownloadState(DownloadManager.STATE_DOWNLOADED);
				notifyDownloadStateChanged(info);
			}
		}

		/**
		 * Always starts from zero: if an old file cannot be deleted it returns with size 0, so
		 * checkLoadFile reports an error. appSize is replaced by the HTTP length before writing,
		 * and the loop ends early once the state leaves DOWN_START, leaving a partial file.
		 */
		private void loadFromNet(File f) {
			info.setCurrentSize(0);

			if (f.exists() && !f.delete()) {

				HjAdLogUtils.d("文件存在且删除失败");
				return;
			}

			String url = getSafeDownloadUrl(info.getUrl());
			HjAdLogUtils.d("   download   url  :  " + url);
			HttpHelper.HttpResult httpResult = HttpHelper.download(url);
			InputStream is = null;
			if (httpResult != null) {
				is = httpResult.getInputStream();
			}
			FileOutputStream os = null;
			if (is != null) {
				info.setAppSize(httpResult.getLenth());
				try {
					HjAdLogUtils.d("file path   :   " + f.getAbsolutePath());
					// Append mode adds nothing here because any old file was deleted just above.
					os = new FileOutputStream(f, true);

					byte[] buffer = new byte[4096];
					int length;
					// Each chunk of up to 4096 bytes is flushed and then reported, so observers
					// get one progress callback per read.
					while ((length = is.read(buffer)) != -1
							&& info.getDownloadState() == STATE_DOWN_START) {
						os.write(buffer, 0, length);
						os.flush();
						info.setCurrentSize(info.getCurrentSize() + length);
						notifyDownloadProgressed(info);
					}

				} catch (Exception e) {
					HjAdLogUtils.w(e);
					// A read or write failure resets the size and deletes the file, so
					// checkLoadFile sees size 0 and moves to ERROR.
					info.setCurrentSize(0);

					f.delete();
				} finally {
					HjAdFileUtils.close(os);
					httpResult.close();
				}
			} else {
				HjAdLogUtils.e("no download content   下载失败");
				// No response or no stream: ERROR is set and sent here, and checkLoadFile sends
				// ERROR again because the size is still 0.
				info.setDownloadState(STATE_ERROR);
				notifyDownloadStateChanged(info);
			}
		}

		/**
		 * Percent-encodes only the last path segment, taken before any query, when it has no '%',
		 * e.g. .../dl/my app.apk?x=1 becomes .../dl/my+app.apk?x=1 since URLEncoder turns spaces
		 * into '+'. replace() swaps every occurrence of that name in the URL, and any exception
		 * returns the URL unchanged.
		 */
		private String getSafeDownloadUrl(String url) {
			String relaseUrl = url;
			try {
				String fileName = null;
				if (url.indexOf("?") == -1) {
					fileName = url
							.substring(url.lastIndexOf("/") + 1, url.length());
				} else {
					fileName = url.substring(url.lastIndexOf("/") + 1,
							url.indexOf("?"));
				}
				HjAdLogUtils.d("getSafeDownloadUrl   :   " + url);
				HjAdLogUtils.d("fileName   :   " + fileName);
				HjAdLogUtils.d("URLEncoder.encode(fileName, \"utf-8\")   :   "
						+ URLEncoder.encode(fileName, "utf-8"));
				if (!TextUtils.isEmpty(fileName) && !fileName.contains("%")) {
					relaseUrl = url.replace(fileName,
							URLEncoder.encode(fileName, "utf-8"));
				}
				HjAdLogUtils.d("  -  --  --  url   :   " + relaseUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return relaseUrl;

		}

		/**
		 * The pool sees the record id, turned into a string, as the task name.
		 */
		@Override
		public String getName() {
			return info.getId() + "";
		}

		@Override
		public LaunchMode getLaunchMode() {
			return LaunchMode.ADD_NEW;
		}

	}

	/**
	 * Called on the thread that changed the record while the observer-list lock is held; the same
	 * DownloadInfo object is passed each time, so observers read live values.
	 */
	public interface DownloadObserver {

		public void onDownloadProgressed(DownloadInfo info);

		public void onDownloadStateChanged(DownloadInfo info);

	}

	/**
	 * One static receiver for package-added broadcasts; mIntentFilter doubles as the registered
	 * flag, so register and unregister each act at most once until the other is called.
	 */
	public static class AppInstallBroadcast extends BroadcastReceiver {

		private static AppInstallBroadcast mReceiver = new AppInstallBroadcast();
		private static IntentFilter mIntentFilter;

		public static synchronized void registerReceiver(Context context) {
			try {
				if (mIntentFilter == null) {
					mIntentFilter = new IntentFilter();
					mIntentFilter.addDataScheme("package");
					mIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
					context.registerReceiver(mReceiver, mIntentFilter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public static synchronized void unregisterReceiver(Context context) {
			try {
				if (mIntentFilter != null) {
					mIntentFilter = null;
					context.unregisterReceiver(mReceiver);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Uri uri = intent.getData();
			// For package: URIs the scheme-specific part is the package name.
			String packageName = uri.getSchemeSpecificPart();
			HjAdLogUtils.d("安装完成   packageName   :  " + packageName);
			if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				DownloadManager dm = DownloadManager.getInstance();

				DownloadInfo info = dm.mDownloadMap.get(packageName);
				// A known package is marked INSTALLED and observers are told. An unknown one is
				// reported as INSTALL_FAILD when reporting is enabled, which also happens for any
				// other app installed while the receiver is registered.
				if (info != null) {
					info.setDownloadState(DownloadManager.STATE_INSTALLED);
					info.setPackageName(packageName);
					dm.notifyDownloadStateChanged(info);
				} else {
					try {
						HjAdLogUtils.d("用户安装其他应用，或由于安装时间较长等原因导致超过了60分钟");
						HjEroMsg mHjEroMsg = new HjEroMsg();
						mHjEroMsg.eroCode = ConstantPool.EroType.INSTALL_FAILD;
						mHjEroMsg.erosMsg = "用户安装其他应用，或由于安装时间较长等原因导致超过了60分钟  packageName  ：  "+packageName;
						ReportEroTask mReportEroTask = null;
						if (HjEroMsg.isEroSwith()) {
							if (mHjEroMsg != null) {
								mHjEroMsg.setAppID(HjConfig.mAppId);
								mReportEroTask = new ReportEroTask(mHjEroMsg);
							}
							if (mReportEroTask != null) {
								ThreadManager.getSinglePool("ReportEro").execute(
										mReportEroTask);
							}
						}
					} catch (Exception e2) {
					
						e2.printStackTrace();
					}
				
				}
			}
		}

	}

}
