package com.obtatec.a.c.report;

import android.content.Context;
import android.text.TextUtils;

import com.obtatec.ad.cache.AdManager;
import com.obtatec.location.LocationTracker;
import com.obtatec.ad.util.AdLogger;
import com.obtatec.ad.util.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class UrlFactory {

    /**
     * The config server: GET with appId and verNo, answers the AdConfig JSON (see ConfigCache).
     */
    public static final String CONFIG_URL = "http://ssp.adplatform.example/ssp/adConfig";

    private static String getBaseUrl() {
        return DeviceInfo.isTestMode() ? "https://test1.adplatform.example:6060/ssp/"
                : "https://ssp.adplatform.example/ssp/";
    }

    public static String formatTime(long millis) {
        SimpleDateFormat formiat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        return formiat.format(new Date(millis));
    }

    protected static String buildUrl(Context ctx, ReportAction action,
            ReportRecord record) {
        StringBuilder builder = new StringBuilder();
        builder.append(getBaseUrl());
        switch (action) {
            case REQUEST:
                builder.append("adReq");
                break;
            case SHOW:
                builder.append("adShow");
                break;
            case CLICK:
                builder.append("adClick");
                break;
        }
        return builder.toString();
    }
    
    private static JSONObject buildReportBody(Context ctx, ReportRecord record) {
        JSONObject json = new JSONObject();
        AdReporter reporter = AdReporter.getInstance(ctx);
        try {
            json.put("appId", AdManager.getAppKey());
            json.put("appVer", reporter.getAppVersion());
            json.put("sdkVer", "1.0.9.b");
            json.put("verNo", reporter.getVerNo());
            json.put("gnAdId", record.getAdPlaceId());
            json.put("model", reporter.getModel());
            json.put("imei", reporter.getImei());
            json.put("platId", record.getPlatform().getId());
            json.put("time", formatTime(System.currentTimeMillis()));
            json.put("adType", record.getAdType().getValue());
            String title = record.getTitle();
            if (!TextUtils.isEmpty(title)) {
                json.put("title", title);
            }
        } catch (Exception e) {
            AdLogger.logException("UrlFactory", "makeReportBody", e);
        }
        return json;
    }

    protected static String buildDateParams(Context ctx, ReportAction action, ReportRecord record) {
        StringBuilder builder = new StringBuilder();
        switch (action) {
            case REQUEST:
                builder.append("reqDate=");
                builder.append(buildStatusBody(ctx, record).toString());
                break;
            case SHOW:
                builder.append("showDate=");
                builder.append(buildReportBody(ctx, record).toString());
                break;
            case CLICK:
                builder.append("clickDate=");
                builder.append(buildReportBody(ctx, record).toString());
                break;
        }
        return builder.toString();
    }

    private static JSONObject buildStatusBody(Context ctx, ReportRecord record) {
        JSONObject json = buildReportBody(ctx, record);
        try {
            json.put("status", record.getStatus());
            json.put("gps", LocationTracker.getInstance(ctx).getWifiInfo());
            json.put("bi", LocationTracker.getInstance(ctx).getCellInfo());
            json.put("wm", LocationTracker.getInstance(ctx).getLocation());
            json.put("code", record.getCode());
        } catch (Exception e) {
            AdLogger.logException("UrlFactory", "makeReportBody", e);
        }
        return json;
    }

}
