/*
 * Callback contract through which HjDownLoadManager reports one app download's life: start,
 * progress, completion, install, open, stop or error.
 */
package com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.listener;

import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.HjDownloadItem;

/**
 * Every callback except onDownloadState receives the HjDownloadItem the event concerns.
 * onDownloadState gets only a bare state string, and onDownloadError adds a numeric code and a
 * message. MainActivity builds one instance and hands it to the manager through setListener.
 */
public interface HjDownloadStateListener {


    /**
     * 当下载状态发生变化时可调用此方法，可以获取到下载中的状态。
     *
     * @param state 下载状态（开始、进行中、完成、暂停、安装、打开、失败）
     */
    void onDownloadState(String state);


    /**
     * 下载失败
     *
     * @param hjDownloadItem 下载的item
     * @param errorCode      错误码
     * @param error          错误状态
     */
    void onDownloadError(HjDownloadItem hjDownloadItem, int errorCode, String error);

    /**
     * 开始下载
     *
     * @param hjDownloadItem 下载的item
     */
    void onDownloadStart(HjDownloadItem hjDownloadItem);

    /**
     * 下载中
     *
     * @param hjDownloadItem 下载的item
     */
    void onDownloading(HjDownloadItem hjDownloadItem);

    /**
     * 下载完毕
     *
     * @param hjDownloadItem 下载的item
     */
    void onDownloaded(HjDownloadItem hjDownloadItem);

    /**
     * 安装完毕
     *
     * @param hjDownloadItem 下载的item
     */
    void onInstalled(HjDownloadItem hjDownloadItem);

    /**
     * 打开应用
     *
     * @param hjDownloadItem 下载的item
     */
    void onOpened(HjDownloadItem hjDownloadItem);

    /**
     * 取消下载
     *
     * @param hjDownloadItem 下载的item
     */
    void onDownloadStop(HjDownloadItem hjDownloadItem);
}
