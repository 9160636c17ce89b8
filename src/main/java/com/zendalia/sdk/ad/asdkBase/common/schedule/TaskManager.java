/*
 * Runs HjTask instances on the shared long pool. It remembers the latest queued wrapper for each
 * name, so a REPLACE_OLD task can pull its predecessor out of the pool's queue.
 */
package com.zendalia.sdk.ad.asdkBase.common.schedule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 网络任务管理：任务在长任务池执行；REPLACE_OLD 的任务取消同名且尚未开始的旧任务
 */
public class TaskManager {
	private final Map<String, Runnable> queued = new ConcurrentHashMap<String, Runnable>();

	public void addTask(final HjTask task) {
		final String name = task.getName();
		if (task.getLaunchMode() == HjTask.LaunchMode.REPLACE_OLD) {
			Runnable old = queued.remove(name);
			if (old != null) {
				ThreadManager.getLongPool().cancel(old);
			}
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The two-argument remove deletes the entry only while it still maps to this
				// wrapper. A newer task under the same name therefore stays cancellable.
				queued.remove(name, this);
				task.run();
			}
		};
		// ADD_NEW tasks also overwrite this entry, so only the most recent wrapper for a name can
		// be cancelled later.
		queued.put(name, runnable);
		ThreadManager.getLongPool().execute(runnable);
	}
}
