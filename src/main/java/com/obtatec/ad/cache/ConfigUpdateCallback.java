package com.obtatec.ad.cache;

import com.obtatec.callback.AdStateListener;
import com.obtatec.config.ConfigCache;
import com.obtatec.ad.config.AdConfig;
import com.obtatec.ad.util.AdLogger;

class ConfigUpdateCallback extends AdStateListener {
    final AdManager manager;

    ConfigUpdateCallback(AdManager manager) {
        this.manager = manager;
    }

    /**
     * Quits the manager thread one second later; jobs posted to handler after that are not run.
     */
    public void scheduleQuit() {
        manager.handler.postDelayed(new HandlerQuitJob(manager), 1000L);
    }


    @Override
    public void onLoaded(AdConfig config) {
        manager.updating.set(false);
        manager.updateFailCount.getAndIncrement();
        ConfigCache.saveConfig(manager.context, config);
        AdConfig oldConfig = manager.config;
        manager.config = config;
        // A status change restarts services and sends the enabled flag. Otherwise only each
        // place's config is pushed.
        if (oldConfig.getStatus() != config.getStatus()) {
            manager.applyConfig(config);
            manager.notifyStatusChanged();
        } else {
            manager.notifyConfigChanged();
        }
        scheduleQuit();
        AdLogger.debug(AdManager.TAG,"update ok version = "
                + config.getVerNo() + " ad status = " + config.getStatus());
    }

    @Override
    public void onSyncFailed() {
        manager.updateFailCount.getAndIncrement();
        // AdInitJob sets the count to 1 before the first attempt, so the third failure brings it
        // to 4 and stops. That allows two retries, three minutes apart.
        if (manager.updateFailCount.get() > 3) {
            manager.updating.set(false);
            AdLogger.debug(AdManager.TAG,"update config faile reached max times");
            scheduleQuit();
        } else {
            // update fail retry
            manager.handler.postDelayed(manager.configUpdateJob, 1000 * 60 * 3);
        }
    }

    @Override
    public void onNoNewConfig() {
        manager.updating.set(false);
        AdLogger.debug(AdManager.TAG,"update onNoNewCfg");
        manager.updateFailCount.getAndIncrement();
        scheduleQuit();
    }
}
