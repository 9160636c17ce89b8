/*
 * Base for components that build an AbsNetTask, register themselves as its listener and submit it.
 * The task goes to the TaskManager from setNetTaskManager, or to ThreadManager's long pool when
 * none is set.
 */
package com.zendalia.sdk.ad.asdkBase.core.net;

import com.zendalia.sdk.ad.asdkBase.common.schedule.TaskManager;
import com.zendalia.sdk.ad.asdkBase.common.schedule.ThreadManager;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdLogUtils;

public abstract class AbsNetProcessor implements INetTaskListener {
	public static final String TAG = "AbsNetProccse";
	protected TaskManager mTaskManager = null;

	/**
	 * 设置网络任务管理者
	 * 
	 * @param manager
	 */
	public void setNetTaskManager(TaskManager manager) {
		mTaskManager = manager;

	}

	/**
	 * 处理任务
	 */
	public void process() {

		AbsNetTask task = createNetTask();
		HjAdLogUtils.d(task.getName() + "  start process");

		// The listener is attached before submission, so callbacks are in place whenever the task
		// starts running.
		task.setListenter(this);

		if (mTaskManager != null) {
			mTaskManager.addTask(task);
		} else {
			ThreadManager.getLongPool().execute(task);
		}
	}

	/**
	 * 创建任务
	 * 
	 * @return
	 */
	protected abstract AbsNetTask createNetTask();
}
