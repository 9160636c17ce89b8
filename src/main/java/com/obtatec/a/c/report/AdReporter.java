package com.obtatec.a.c.report;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.obtatec.ad.cache.AdPlatform;
import com.obtatec.ad.cache.AdType;
import com.obtatec.ad.nativ.GioneeNativeAdDataHolder;
import com.obtatec.ad.util.AdLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdReporter {

    private static final String logTag = AdReporter.class.getSimpleName();

    private static volatile AdReporter instance = null;

    private Handler handler;
    private HandlerThread handlerThread = new HandlerThread("gionee_ad_st_handler");
    Context context;

    String appVersion = "";
    String model = "";
    String imei = "";
    long verNo = 0;

    private AtomicBoolean started = new AtomicBoolean(false);

    private AdReporter(Context ctx) {
        this.context = ctx;
    }

    public synchronized void start() {
        if (started.get()) {
            return;
        }
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
   
        handler.post(new ReporterInitTask(this));
        started.set(true);
    }

    public static AdReporter getInstance(Context ctx) {
        if (instance == null) {
            synchronized (AdReporter.class) {
                if (instance == null) {
                    instance = new AdReporter(ctx);
                }
            }
        }
        return instance;
    }

    public void reportShow(String adplaceId, AdType adPlaceType, AdPlatform platform) {
        if (!started.get()) {
            AdLogger.debug(logTag, "handler thread not statrt  ");
            return;
        }
        AdLogger.debug("report", "adplace : " + adplaceId + " , platform : " + platform
                + " show  ");
        ReportRecord record = buildRecord(adplaceId, adPlaceType, true, platform, 0);
        handler.post(new ReportJob(context, ReportAction.SHOW, record));
    }

    public void reportNativeShow(String adplaceId, AdType adPlaceType, AdPlatform platform,
            GioneeNativeAdDataHolder holder) {
        if (!started.get()) {
            AdLogger.debug(logTag, "handler thread not statrt  ");
            return;
        }
        AdLogger.debug("report", "adplace : " + adplaceId + " , platform : " + platform
                + " show  ");
        ReportRecord record = buildRecord(adplaceId, adPlaceType, true, platform, 0);
        record.setTitle(holder.getTitle());
        handler.post(new ReportJob(context, ReportAction.SHOW, record));
    }

    public void reportRequest(String adplaceId, AdType adPlaceType, boolean status,
            AdPlatform platform, int code) {
        if (!started.get()) {
            AdLogger.debug(logTag, "handler thread not statrt  ");
            return;
        }
        AdLogger.debug("report", "adplace : " + adplaceId + " , platform : " + platform
                + " request  " + status);
        ReportRecord record = buildRecord(adplaceId, adPlaceType, status, platform, code);
        handler.post(new ReportJob(context, ReportAction.REQUEST, record));
    }

    public ReportRecord buildRecord(String adplaceId, AdType adPlaceType, boolean status,
            AdPlatform platform, int code) {
        ReportRecord record = new ReportRecord();
        record.setAdPlaceId(adplaceId);
        record.setAdType(adPlaceType);
        record.setPlatform(platform);
        record.setStatus(status);
        record.setCode(code);
        return record;
    }

    protected String getAppVersion() {
        return appVersion;
    }

    protected String getModel() {
        return model;
    }

    protected String getImei() {
        return imei;
    }

    protected long getVerNo() {
        return verNo;
    }

    public void reportClick(String adplaceId, AdType adPlaceType, AdPlatform platform) {
        if (!started.get()) {
            AdLogger.debug(logTag, "handler thread not statrt  ");
            return;
        }
        AdLogger.debug("report", "adplace : " + adplaceId + " , platform : " + platform
                + " click  ");
        ReportRecord record = buildRecord(adplaceId, adPlaceType, true, platform, 0);
        handler.post(new ReportJob(context, ReportAction.CLICK, record));
    }
}
