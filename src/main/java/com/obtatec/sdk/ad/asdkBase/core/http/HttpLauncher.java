package com.obtatec.sdk.ad.asdkBase.core.http;

import com.obtatec.sdk.ad.asdkBase.internal.model.TaskManager2;
import com.obtatec.sdk.ad.asdkBase.internal.model.ThreadPools;
import com.obtatec.sdk.ad.asdkBase.internal.util.AdLog;

/**
 * 启动网络任务
 *
 */
public abstract class HttpLauncher implements HttpTaskListener {

    protected TaskManager2 taskManager = null;

    public void setTaskManager(TaskManager2 manager) {
        taskManager = manager;
    }

    protected abstract HttpTask createTask();

    /**
     * 将一个http异步任务交给线程池执行
     */
    public void execute() {
        // createTask runs on each execute, so every call submits a new task with this launcher as
        // its listener. Without a task manager the task goes to ThreadPools.getPool3To5().
        HttpTask task = this.createTask();
        AdLog.debug(task.getKey() + "  start process");
        task.setListener(this);
        if (taskManager != null) {
            taskManager.addTask(task);
		} else {
            ThreadPools.getPool3To5().execute(task);
        }
    }

}
