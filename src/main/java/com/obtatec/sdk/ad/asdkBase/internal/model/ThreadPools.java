/*
 * Hands out shared ManagedExecutor instances: four fixed pools created lazily on first request,
 * plus named pools kept in a map. Each name yields the same pool for as long as the class lives.
 * Callers asking for the same pool share its threads and queue.
 */
package com.obtatec.sdk.ad.asdkBase.internal.model;

import java.util.HashMap;
import java.util.Map;

/**
 * ThreadPools
 *
 * get a thread pool to dispatch task.
 */
public class ThreadPools {

    private static final String DEFAULT_SINGLE_POOL_NAME = "DEFAULT_SINGLE_POOL_NAME";
    private static ManagedExecutor pool3To5 = null;
    private static Object pool3To5Lock = new Object();
    private static ManagedExecutor pool2 = null;
    private static Object pool2Lock = new Object();
    private static ManagedExecutor defaultPool = null;
    private static Object defaultPoolLock = new Object();
    private static ManagedExecutor secondaryPool = null;
    private static Object secondaryPoolLock = new Object();
    // key: thread pool name, value: thread pool object.
    private static Map<String, ManagedExecutor> namedPools = new HashMap<String, ManagedExecutor>();
    private static Object namedPoolsLock = new Object();

    /**
     * The unlocked check skips the lock once the pool exists; the locked recheck stops two threads
     * from both creating it. The pool gets 3 core threads, 3 max and a 5-second keep-alive.
     */
    public static ManagedExecutor getDefaultPool() {
        if(ThreadPools.defaultPool == null) {
            synchronized(defaultPoolLock) {
                if(ThreadPools.defaultPool == null) {
                    ThreadPools.defaultPool = new ManagedExecutor(3, 3, 5);
                }
            }
        }
        return ThreadPools.defaultPool;
    }

    /**
     * One thread per named pool; no pool is ever removed from the map.
     */
    public static ManagedExecutor getNamedPool(String name) {
        synchronized(namedPoolsLock) {
            ManagedExecutor pool = namedPools.get(name);
            if (pool == null) {
                pool = new ManagedExecutor(1, 1, 1);
                namedPools.put(name, pool);
            }
            return pool;
        }
    }
    
    /**
     * Same sizes as the default pool but a separate instance, so its tasks don't queue behind
     * default-pool tasks.
     */
    public static ManagedExecutor getSecondaryPool() {
        if(ThreadPools.secondaryPool == null) {
            synchronized(secondaryPoolLock) {
                if(ThreadPools.secondaryPool == null) {
                    ThreadPools.secondaryPool = new ManagedExecutor(3, 3, 5);
                }
            }
        }
        return ThreadPools.secondaryPool;
    }
    
    /**
     * Core 3, max 5, yet the unbounded queue in ManagedExecutor keeps it at three threads.
     */
    public static ManagedExecutor getPool3To5() {
        if(ThreadPools.pool3To5 == null) {
            synchronized(pool3To5Lock) {
                if(ThreadPools.pool3To5 == null) {
                    ThreadPools.pool3To5 = new ManagedExecutor(3, 5, 5);
                }
            }
        }
        return ThreadPools.pool3To5;
    }
    
    /**
     * Two threads.
     */
    public static ManagedExecutor getPool2() {
        if(ThreadPools.pool2 == null) {
            synchronized(pool2Lock) {
                if(ThreadPools.pool2 == null) {
                    ThreadPools.pool2 = new ManagedExecutor(2, 2, 5);
                }
            }
        }
        return ThreadPools.pool2;
    }
    
    /**
     * Equal to getNamedPool with this fixed name, so both routes return one pool.
     */
    public static ManagedExecutor getSinglePool() {
    	return getNamedPool(DEFAULT_SINGLE_POOL_NAME);
    }
}
