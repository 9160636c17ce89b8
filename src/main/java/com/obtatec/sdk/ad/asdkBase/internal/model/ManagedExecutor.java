/*
 * Wraps a ThreadPoolExecutor that is built on first use and rebuilt after shutdown, with sizes
 * fixed at construction. Tasks wait in an unbounded queue, and tasks still queued can be withdrawn
 * before they start.
 */
package com.obtatec.sdk.ad.asdkBase.internal.model;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ManagedExecutor {
    private ThreadPoolExecutor executor;
    
    private int coreSize;
    private int maxSize;
    private long keepAliveSeconds;


    ManagedExecutor(int coreSize, int maxSize, long keepAliveSeconds) {
        this.coreSize = coreSize;
        this.maxSize = maxSize;
        this.keepAliveSeconds = keepAliveSeconds;
    }

    public synchronized void execute(Runnable runnable) {
        if (runnable != null) {
            if (executor == null || executor.isShutdown()) {
                // With an unbounded queue, no threads beyond coreSize are ever started, so maxSize
                // has no effect.
                executor = new ThreadPoolExecutor(coreSize, maxSize,
                        keepAliveSeconds, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(),
                        Executors.defaultThreadFactory(),
                        new ThreadPoolExecutor.AbortPolicy());
            }
            executor.execute(runnable);
        }
    }

    public synchronized boolean removeTask(Runnable runnable) {
        if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
            // Only tasks still waiting can be removed; a running or finished task, or null, gives
            // false.
            return executor.getQueue().remove(runnable);
        }
        return false;
    }
}
