package com.obtatec.sdk.ad.asdkBase.internal.model;

/*
 * KeyedTask
Usage:
1、implements getKey() to return task key
2、implements getPolicy() to determine:
    REPLACE_OLD: 
        if an old task with the same key is still queued,
        remove it and replace it by the new task.
    ADD_NEW: 
        ignore replacement: just add new task.
3、use TaskManager2 to process your KeyedTask. the manager will call methods:
    getKey()
    getPolicy()
    run() to process your task
 */
public interface KeyedTask extends Runnable {
    // need manager to call
    String getKey();
    // replace the old task with the same key, or just add the new one
    TaskPolicy getPolicy();
}
