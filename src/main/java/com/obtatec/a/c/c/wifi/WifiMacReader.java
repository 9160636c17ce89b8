package com.obtatec.a.c.c.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.obtatec.location.LocationListener;
import com.obtatec.ad.util.AdLogger;
import com.obtatec.ad.util.NetworkUtils;

import java.util.List;

public class WifiMacReader {
    
    private static final String logTag = WifiMacReader.class.getSimpleName();

    private String getScanBssid(WifiManager wifiManager) {
        String mac = "";
        List<ScanResult> wifiList = wifiManager.getScanResults();
        if (wifiList.size() == 0) {
            return mac;
        }

        int wifiCount = wifiList.size();
        for (int i = 0; i < wifiCount; i++) {
            ScanResult res = wifiList.get(i);
            mac = res.BSSID;
            if (!TextUtils.isEmpty(mac) && !"00:00:00:00:00:00".equals(mac)) {
                // the first usable BSSID is used; an empty or all-zero one is skipped
                break;
            }
        }
        if (TextUtils.isEmpty(mac)) {
            mac = "";
        }
        return mac;
    }
    
    private String getConnectionBssid(WifiManager wifiManager) {
        String mac = "";
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return mac;
        }
        mac = wifiInfo.getBSSID();
        if (TextUtils.isEmpty(mac)) {
            mac = "";
        }
        return mac;
    }
    
    public void release() {
    }

    public void fetchWifiMac(Context ctx, LocationListener callback) {
        try {
            WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager.isWifiEnabled()) {
                boolean isConnectedToWifi = NetworkUtils.isWifi(ctx);
                String wifiMac = isConnectedToWifi ? getConnectionBssid(wifiManager)
                        : getScanBssid(wifiManager);
                wifiMac = NetworkUtils.stripNonWordChars(wifiMac);
                if (callback != null) {
                    callback.onUpdate(wifiMac);
                }
            }
        } catch (Exception e) {
            AdLogger.logException(logTag, AdLogger.buildCallTag("get wifi mac"), e);
        }
    }
}
