package com.obtatec.sdk.ad.asdkBase.internal.dex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obtatec.sdk.ad.asdkBase.internal.SdkConfig;
import com.obtatec.sdk.ad.asdkBase.internal.controller.AdController;
import com.obtatec.sdk.ad.asdkBase.internal.listener.AdLoadListener;
import com.obtatec.sdk.ad.asdkBase.internal.model.TaskManager2;
import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;
import com.obtatec.sdk.ad.asdkBase.internal.util.FileUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;

public class DexManager {
    volatile TaskManager2 updater = new TaskManager2();

    public final static String dexFileName = File.separator + "hjdex.jar";
    private boolean dexLoaded; // 用于判断文件是否已加载
    private boolean firstInit; 
    static Context appContext;

    private static DexManager instance;
    DexClassLoader dexClassLoader;

    private DexManager() {
        dexLoaded = false;
        firstInit = true;
    }

    public static DexManager getInstance(Context context) {
        appContext = DisplayUtils.toApplicationContext(context);
        if (instance == null) {
            synchronized (DexManager.class) {
                if (instance == null) {
                    instance = new DexManager();
                }
            }
        }
        return instance;
    }

    final boolean isSdkVersionNewer() {
        return DisplayUtils.compareVersions(DisplayUtils.getSharedPreferences()
                .getString("sdk_version", "1.4.8"), "1.4.8") > 0;
    }

    @SuppressLint("NewApi")
    public AdController createAdController(Context context, String adUnitId,
            AdLoadListener adLoadListener) {

        AdController controller = null;

        try {
            if (dexClassLoader != null) {
                 Class<?> adControllerClass = dexClassLoader
                 .loadClass(SdkConfig.basePackage +
                 ".asdkBase.dex.adProxy.HjAdController");
                 Constructor<?> constructor = adControllerClass
                 .getConstructor(Context.class, String.class,
                 AdLoadListener.class);
                 controller = (AdController) constructor.newInstance(context,
                 adUnitId, adLoadListener);
           
        Log.i("HjDexManager", "LoadDex Sucess");
            }
        } catch (Exception e) {
            controller = null;
            e.printStackTrace();
        }
        if (controller == null) {
            controller = new com.obtatec.sdk.ad.asdkBase.core.view.AdController(context, adUnitId, adLoadListener);
        }
        return controller;
    }

    public void startDexInit() {
        if (firstInit) {
            new Thread(new DexInitTask(this)).start();
            firstInit = false;
        }
    }

    public boolean isDexLoaded() {
        if (dexLoaded == false) {
            String dexPath = appContext.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath() + dexFileName;
            File file = new File(dexPath);
            if (file.exists()) {
                SharedPreferences preferences = DisplayUtils.getSharedPreferences();
                String old_md5 = preferences.getString("dex_md5", "");

                String new_md5 = FileUtils.fileMd5(file);
                if (new_md5.equalsIgnoreCase(old_md5)) {
                    dexLoaded = true;
                } else {
                    file.delete();
                    dexLoaded = false;
                }
            }
        }
        return dexLoaded;
    }

    public boolean isTempDexValid() {
        boolean dexValid = false;
        String hjDownloadPath = FileUtils.getExternalDataDir() + File.separator + "hjDsdkTemp";
        File hjDownloadFile = new File(hjDownloadPath);
        if (hjDownloadFile.exists()) {
            String old_md5 = DisplayUtils.getSharedPreferences().getString("dex_md5", "");
            String new_md5 = FileUtils.fileMd5(hjDownloadFile);

            if (new_md5.equalsIgnoreCase(old_md5)) {
                dexValid = true;
            } else {
                hjDownloadFile.delete();
            }
        }
        return dexValid;
    }
}
