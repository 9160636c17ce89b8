package com.obtatec.ad.cache;

import com.obtatec.config.ConfigSyncTask;
import com.obtatec.ad.util.DeviceInfo;

class AdInitJob extends BaseJob {
    final AdManager manager;

    AdInitJob(AdManager manager) {
        this.manager = manager;
    }

    /**
     * Runs on the manager thread. The count goes to 1 before the first sync, as
     * ConfigUpdateCallback's limit expects.
     */
    @Override
    protected void execute() {
        DeviceInfo.initTestMode(manager.context);
        DeviceInfo.initImei(manager.context);
        DeviceInfo.initUic(manager.context);
        DeviceInfo.initRegion(manager.context);
        manager.configUpdateJob = new ConfigSyncTask(manager.context, manager.updateCallback,
                manager.config.getVerNo());
        manager.updateFailCount.getAndIncrement();
        manager.handler.post(manager.configUpdateJob);
        manager.applyConfig(manager.config);
    }
}
