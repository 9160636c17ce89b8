/*
 * Runs keyed tasks one at a time on a single-thread pool named after this manager's hash code.
 */
package com.obtatec.sdk.ad.asdkBase.internal.model;

import java.util.HashMap;

public class TaskManager2 {
    
    // key: task key, value: latest task added with that key.
    private HashMap<String, KeyedTask> tasks = new HashMap<String, KeyedTask>();

    private ManagedExecutor pool;
    
    public TaskManager2() {
        pool = ThreadPools.getNamedPool(this.hashCode() + "");
    }
    
    public synchronized void addTask(KeyedTask task) {
        if (task.getPolicy() == TaskPolicy.REPLACE_OLD) {
            // Only REPLACE_OLD tasks are recorded. If A runs and then B and C arrive under one
            // key, B is removed from the queue and C runs after A.
            KeyedTask old = tasks.put(task.getKey(), task);
            pool.removeTask(old);
        }
        pool.execute(task);
    }
}
