/*
 * TaskManager reads the name and launch mode to decide whether a queued task with the same name is
 * dropped first.
 */
package com.zendalia.sdk.ad.asdkBase.common.schedule;

/**
 * 可调度的任务：名字相同且为 REPLACE_OLD 的新任务会替换仍在排队的旧任务
 */
public interface HjTask extends Runnable {
	String getName();

	LaunchMode getLaunchMode();

	enum LaunchMode {
		ADD_NEW, REPLACE_OLD
	}
}
