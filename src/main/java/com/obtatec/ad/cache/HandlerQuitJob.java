package com.obtatec.ad.cache;

class HandlerQuitJob extends BaseJob {
    final AdManager manager;

    HandlerQuitJob(AdManager manager) {
        this.manager = manager;
    }

    /**
     * Looper quit() discards queued messages, including a pending retry.
     */
    @Override
    protected void execute() {
        manager.managerThread.quit();
    }
}
