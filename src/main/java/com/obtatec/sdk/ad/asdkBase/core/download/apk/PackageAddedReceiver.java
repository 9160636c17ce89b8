/*
 * Listens for package-added broadcasts while any download observer exists. It marks the matching
 * DownloadEntry INSTALLED and dispatches it, so that AppDownloader can report the install, delete
 * the APK and launch the app. The static intentFilter also serves as the registered flag: register
 * acts only when it is null and unregister only when it is set, and both lock the class.
 */
package com.obtatec.sdk.ad.asdkBase.core.download.apk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

public class PackageAddedReceiver extends BroadcastReceiver {
    private static IntentFilter intentFilter;
 
    private static PackageAddedReceiver receiver = new PackageAddedReceiver();

    public synchronized static void register(final Context context) {
        try {
            if(intentFilter == null) {
                intentFilter = new IntentFilter();
                // Package broadcasts carry a "package:" data URI, so the filter must declare that
                // scheme to match them.
                intentFilter.addDataScheme("package");
                intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                context.registerReceiver(receiver, intentFilter);
        
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized static void unregister(final Context context) {
        try {
            if(intentFilter != null) {
                intentFilter = null;
                context.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();
        // For "package:com.x.app" this yields "com.x.app".
        String packageName = data.getSchemeSpecificPart();
        
        if(Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            DownloadManager2 dm = DownloadManager2.getInstance();
            // Looked up by the real package name, so an entry with a derived name matches only
            // after AppDownloader has re-keyed it on finish.
            DownloadEntry entry = dm.entries.get(packageName);
            if(entry != null) {
                entry.setStatus(DownloadEntry.STATUS_INSTALLED);
                
                entry.setPackageName(packageName);
                
                dm.dispatchStateChange(entry);
            }
             
        }

    }
}
