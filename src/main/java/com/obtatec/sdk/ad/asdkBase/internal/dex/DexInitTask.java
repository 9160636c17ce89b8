package com.obtatec.sdk.ad.asdkBase.internal.dex;

import android.content.Context;

import com.obtatec.sdk.ad.asdkBase.internal.dex.download.DexDownloadTask;
import com.obtatec.sdk.ad.asdkBase.internal.dex.update.DexUpdateParseTask;
import com.obtatec.sdk.ad.asdkBase.internal.util.AdLog;

import dalvik.system.DexClassLoader;

import java.io.File;

class DexInitTask implements Runnable {

    final DexManager manager;

    DexInitTask(DexManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        AdLog.debug("initDex");
        DexUpdateParseTask updateParser = new DexUpdateParseTask();
        updateParser.setTaskManager(manager.updater);
        updateParser.execute();

        DexDownloadTask downloadTask = new DexDownloadTask(DexManager.appContext);
        downloadTask.setTaskManager(manager.updater);
        downloadTask.execute();

        try {
            if (manager.isDexLoaded() && manager.isSdkVersionNewer()) {
                File myDexLibFile = new File(DexManager.appContext.getDir("dex", Context.MODE_PRIVATE)
                        .getAbsolutePath() + DexManager.dexFileName);
                manager.dexClassLoader = new DexClassLoader(myDexLibFile.getAbsolutePath(),
                        DexManager.appContext.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath(), null,
                        DexManager.appContext.getClassLoader());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
