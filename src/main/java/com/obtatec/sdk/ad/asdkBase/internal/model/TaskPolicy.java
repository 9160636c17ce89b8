package com.obtatec.sdk.ad.asdkBase.internal.model;

/**
 * The common policy for task. 
 *    
 */
public enum TaskPolicy {
    /**
     * Remove the old task and add a new task.
     */
    REPLACE_OLD, 
    
    /**
     * Just add a new task.
     * Both old task and new task can execute normal.
     */
    ADD_NEW
}
