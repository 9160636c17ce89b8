/*
 * Installs itself once as the default uncaught handler, wrapping whichever handler was there
 * before. On a crash it looks for the SDK package name in the stack trace text and caches a JSON
 * error record through ReportEroTask. The crash then continues to the wrapped handler in every
 * case.
 */
package com.zendalia.sdk.ad.asdkBase.common.utils;

import android.content.Context;

import com.zendalia.sdk.ad.asdkBase.common.ConstantPool;
import com.zendalia.sdk.ad.asdkBase.common.HjConfig;
import com.zendalia.sdk.ad.asdkBase.core.repero.HjEroMsg;
import com.zendalia.sdk.ad.asdkBase.core.repero.ReportEroTask;

/**
 * 全局异常捕获：SDK 引起的崩溃存入错误缓存，重启后随错误上报补发；异常随后交给之前的处理器。
 */
public class HjExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler previous;

	private HjExceptionHandler(Thread.UncaughtExceptionHandler previous) {
		this.previous = previous;
	}

	public static synchronized void initExceptionHandler(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// The instanceof check stops repeated init calls from wrapping the handler around itself.
		if (!(current instanceof HjExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new HjExceptionHandler(current));
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			String trace = HjAdLogUtils.getThrowable(ex);
			// Matching is a plain substring test, so one frame from the SDK package is enough. The
			// caching step is skipped while HjUIUtils holds no context.
			if (trace.contains(HjUIUtils.getSdkPk()) && HjUIUtils.getContext() != null) {
				HjEroMsg msg = new HjEroMsg();
				msg.eroCode = ConstantPool.EroType.EXCEPTION;
				msg.erosMsg = trace;
				msg.setAppID(HjConfig.mAppId);
				ReportEroTask.cache(msg.toJson());
			}
		} catch (Throwable e) {
			// 记录失败时不影响原有的崩溃处理
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
