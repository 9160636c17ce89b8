/*
 * One callback carries every step after a click as an integer code, so callers switch on the
 * value.
 */
package com.zendalia.sdk.ad.asdkBase.common.listeners;

/**
 * 点击后的状态：1 弹窗显示，2 弹窗消失，3 页面开始加载，4 页面加载完成，16 开始下载，17 下载完成，18 下载出错，
 * 19 安装完成，20 已打开，32 非wifi确认框显示，33 取消，34 确认
 */
public interface ClickAdStateChangListener {
	void onClickAdStateChang(int state);
}
