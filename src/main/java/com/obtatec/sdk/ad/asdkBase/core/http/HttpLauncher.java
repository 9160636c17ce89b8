package com.obtatec.sdk.ad.asdkBase.core.http;

import com.obtatec.sdk.ad.asdkBase.internal.model.TaskManager2;
import com.obtatec.sdk.ad.asdkBase.internal.model.ThreadPools;
import com.obtatec.sdk.ad.asdkBase.internal.util.AdLog;

/**
 * 启动网络任务
 *
 */
public abstract class HttpLauncher implements HttpTaskListener {

    protected TaskManager2 callback = null;

    public void setCallback(TaskManager2 c) {
        callback = c;
    }

    protected abstract HttpTask createTask();

    /**
     * 将一个http异步任务交给线程池执行
     */
    public void execute() {
        // createTask runs on each execute, so every call submits a new task with this launcher as
        // its listener. Without a callback the task goes to ThreadPools.getPool3To5().
        HttpTask task = this.createTask();
        AdLog.debug(task.getKey() + "  start process");
        task.setListener(this);
        if (callback != null) {
            callback.addTask(task);
		} else {
            ThreadPools.getPool3To5().execute(task);
        }
    }

}
