/*
 * Keeps named fixed-size pools in a static map, each created on first request and reused
 * afterwards. Each ThreadPoolProxy builds its executor lazily inside execute. onDestroy shuts
 * every executor down and nulls it, and the same proxy objects keep working on the next execute.
 */
package com.zendalia.sdk.ad.asdkBase.common.schedule;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理：长任务池（网络请求、监播）、短任务池、下载池和按名字区分的单线程池。
 * onDestroy 关闭所有线程池，之后再提交任务时线程池自行重建。
 */
public class ThreadManager {
	private static final Map<String, ThreadPoolProxy> pools = new HashMap<String, ThreadPoolProxy>();

	/**
	 * This is synchronized because the map is a plain HashMap. The size counts only on first
	 * creation, so a later call with a different size gets the existing pool.
	 */
	private static synchronized ThreadPoolProxy getPool(String name, int size) {
		ThreadPoolProxy pool = pools.get(name);
		if (pool == null) {
			pool = new ThreadPoolProxy(size);
			pools.put(name, pool);
		}
		return pool;
	}

	public static ThreadPoolProxy getLongPool() {
		return getPool("LONG", 5);
	}

	public static ThreadPoolProxy getShortPool() {
		return getPool("SHORT", 3);
	}

	public static ThreadPoolProxy getDownloadPool() {
		return getPool("DOWNLOAD", 3);
	}

	public static ThreadPoolProxy getSinglePool() {
		return getSinglePool("SINGLE");
	}

	public static ThreadPoolProxy getSinglePool(String name) {
		// The prefix keeps named single pools apart from the fixed names. For example,
		// "HjDexUpdate" becomes the key SINGLE_HjDexUpdate with one thread.
		return getPool("SINGLE_" + name, 1);
	}

	public static synchronized void onDestroy() {
		for (ThreadPoolProxy pool : pools.values()) {
			pool.shutdown();
		}
	}

	public static class ThreadPoolProxy {
		private final int size;
		private ThreadPoolExecutor executor;

		ThreadPoolProxy(int size) {
			this.size = size;
		}

		public synchronized void execute(Runnable runnable) {
			if (runnable == null) {
				return;
			}
			if (executor == null || executor.isShutdown()) {
				// Core and maximum sizes are equal and the queue is unbounded, so at most size
				// threads run and extra tasks wait. With core timeout enabled, idle threads end
				// after 30 s.
				executor = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
						new LinkedBlockingQueue<Runnable>());
				executor.allowCoreThreadTimeOut(true);
			}
			executor.execute(runnable);
		}

		/** 移除尚未开始的任务 */
		public synchronized void cancel(Runnable runnable) {
			if (executor != null && runnable != null) {
				// A task that is already running keeps running. The removal matches the exact
				// object given to execute, which is why TaskManager keeps its wrapper objects.
				executor.getQueue().remove(runnable);
			}
		}

		synchronized void shutdown() {
			if (executor != null) {
				// Tasks already queued still finish after shutdown. With the field set to null,
				// cancel does nothing until the next execute builds a new executor.
				executor.shutdown();
				executor = null;
			}
		}
	}
}
