/*
 * Routes system and in-app broadcasts into HjDownLoadManager. registerReceiver attaches one shared
 * receiver instance under three filters: package installs, the five download control actions and
 * connectivity changes. Each filter is registered once, guarded by its own null-checked static
 * field, and unregisterReceiver clears all three and detaches the receiver. onReceive handles
 * connectivity changes on the calling thread. Every other action goes to a new thread, which looks
 * up the HjDownloadItem by the URL extra and calls the matching manager method.
 */
package com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.HjDownLoadManager;
import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.HjDownloadItem;

public class HjDownloadReceiver extends BroadcastReceiver {

    /**
     * Intent extra keys. DOWNLOAD_URL is used for the item lookup on every non-network action,
     * while PACKAGE_NAME and NOTIFICATION_ID are read only for the open action.
     */
    public static final String DOWNLOAD_URL = "download_url";
    public static final String PACKAGE_NAME = "package_name";
    public static final String NOTIFICATION_ID = "notification_id";

    public static final String ACTION_DOWNLOAD_PUSE = "com.base.download.action.ACTION_DOWNLOAD_PUSE";
    public static final String ACTION_DOWNLOAD_CONTINUE = "com.base.download.action.ACTION_DOWNLOAD_CONTINUE";
    public static final String ACTION_DOWNLOAD_INSTALL = "com.base.download.action.ACTION_DOWNLOAD_INSTALL";
    public static final String ACTION_DOWNLOAD_OPEN = "com.base.download.action.ACTION_DOWNLOAD_OPEN";
    public static final String ACTION_CANCEL_DOWNLOAD = "com.base.download.action.ACTION_CANCEL_DOWNLOAD";

    private static final String TAG = "HjDownloadReceiver";
    /**
     * Every filter registers this same object, which is why a single unregisterReceiver call
     * detaches all of them.
     */
    private static HjDownloadReceiver mReceiver = new HjDownloadReceiver();
    private static IntentFilter mPackageIntentFilter;
    private static IntentFilter mDownloadIntentFilter;
    private static IntentFilter mNetWorkChangeIntentFilter;

    /**
     * Synchronized with unregisterReceiver so the null checks and assignments of the static
     * filters cannot interleave. A repeat call finds all three filters set and registers nothing
     * new.
     */
    public synchronized static void registerReceiver(Context context) {

        try {
            if (mPackageIntentFilter == null) {

                mPackageIntentFilter = new IntentFilter();

                // Package-added broadcasts carry a package: URI as their data, so the filter must
                // declare this scheme or it will not match them.
                mPackageIntentFilter.addDataScheme("package");

                mPackageIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);

                context.registerReceiver(mReceiver, mPackageIntentFilter);
            }
            if (mDownloadIntentFilter == null) {

                mDownloadIntentFilter = new IntentFilter();

                mDownloadIntentFilter.addAction(ACTION_DOWNLOAD_PUSE);

                mDownloadIntentFilter.addAction(ACTION_DOWNLOAD_CONTINUE);

                mDownloadIntentFilter.addAction(ACTION_DOWNLOAD_INSTALL);

                mDownloadIntentFilter.addAction(ACTION_DOWNLOAD_OPEN);

                mDownloadIntentFilter.addAction(ACTION_CANCEL_DOWNLOAD);

                // From API 33 the control actions are registered as not exported, so only
                // broadcasts sent from inside this app reach them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(mReceiver, mDownloadIntentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    // Below API 33 only senders holding the app's signature permission reach these actions
                    context.registerReceiver(mReceiver, mDownloadIntentFilter, "com.zendalia.stategy.permission.ME", null);
                }
            }
            if(mNetWorkChangeIntentFilter == null){
                mNetWorkChangeIntentFilter = new IntentFilter();

                mNetWorkChangeIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

                context.registerReceiver(mReceiver,mNetWorkChangeIntentFilter);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public synchronized static void unregisterReceiver(Context context) {

        try {
            // The package filter doubles as the registered flag: when it is null the call does
            // nothing. All three filters are nulled so the next registerReceiver rebuilds them.
            if (mPackageIntentFilter != null) {
                mPackageIntentFilter = mDownloadIntentFilter = mNetWorkChangeIntentFilter = null;
                context.unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        if (context == null || intent == null) {
            return;
        }

        // Connectivity changes are handled inline and never start a thread. init() runs only when
        // the active network is available, connected and of Wi-Fi type. For example, moving from
        // mobile data to Wi-Fi triggers it, while losing the network does nothing.
        if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
            if(activeNetInfo != null && activeNetInfo.isAvailable()){

                // 当前网络已连接，判断是否为WiFi
                if(activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI && activeNetInfo.isConnected()){

                    HjDownLoadManager.getInstance(context).init();
                }
            }
        }else {

            /**
             * 开启线程处理下载队列
             */
            new Thread(new Runnable() {

                @Override
                public void run() {

                    String action = intent.getAction();

                    String url = intent.getStringExtra(DOWNLOAD_URL);
                    // The lookup runs for every action, including package-added broadcasts, which
                    // carry no URL extra. The item is simply not used on that branch.
                    HjDownloadItem downloadItem = HjDownLoadManager.getInstance(context).getDownloadItem(url);
                    switch (action) {
                        case Intent.ACTION_PACKAGE_ADDED:

                            // The scheme-specific part of the package: URI is the bare package
                            // name, which is passed to installedApp.
                            String packageName = intent.getData().getSchemeSpecificPart();
                            {

                                HjDownLoadManager.getInstance(context).installedApp(packageName);
                            }
                            break;
                        case ACTION_DOWNLOAD_PUSE:
                            HjDownLoadManager.getInstance(context).puseDownload(downloadItem);
                            break;

                        case ACTION_DOWNLOAD_CONTINUE:
                            HjDownLoadManager.getInstance(context).download(downloadItem);
                            break;

                        case ACTION_DOWNLOAD_INSTALL:
                            HjDownLoadManager.getInstance(context).installApp(downloadItem);
                            break;

                        case ACTION_DOWNLOAD_OPEN:
                            String name = intent.getStringExtra(PACKAGE_NAME);
                            // Falls back to -1 when the sender supplied no notification id.
                            int notifyId = intent.getIntExtra(NOTIFICATION_ID, -1);
                            HjDownLoadManager.getInstance(context).openApp(name, notifyId);
                            break;

                        case ACTION_CANCEL_DOWNLOAD:
                            HjDownLoadManager.getInstance(context).cancelDownload(downloadItem);
                            break;

                    }
                }
            }).start();
        }
    }
}
