/*
 * Builds the GET request for one HjDownloadItem: the URL comes from the item, the body is empty,
 * and the headers carry the stored user agent plus a Range that starts after the bytes already
 * saved. Before building the headers, it refreshes the item's local size from the file on disk.
 */
package com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download;

import android.content.Context;

import com.zendalia.sdk.ad.asdkBase.common.HjConfig;
import com.zendalia.sdk.ad.asdkBase.common.schedule.HjTask;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjUIUtils;
import com.zendalia.sdk.ad.asdkBase.core.net.AbsNetTask;

import java.io.File;
import java.util.HashMap;

/**
 * 描   述 : 下载网络请求类
 */
public class HjDownloadTask extends AbsNetTask {

    private final static String TAG = "HjDownloadTask";
    private Context mContext;// 上下文
    private HjDownloadItem hjDownloadItem;

    public HjDownloadTask(Context context, HjDownloadItem downloadItem) {
        super(AbsNetTask.ReqType.Get);
        mContext = context;
        hjDownloadItem = downloadItem;
    }

    @Override
    public HjTask.LaunchMode getLaunchMode() {
        return HjTask.LaunchMode.ADD_NEW;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    protected byte[] getEntity() {
        return new byte[0];
    }

    @Override
    protected String getUrl() throws Exception {
        return hjDownloadItem.getDownLoadUrl();
    }

    @Override
    protected HashMap<String, String> getHeaders() {
        // A current size of 0 means no earlier attempt, so the local size is left as it is, and it
        // is 0 after a reset in HjDownloadProcessor.
        if (hjDownloadItem.getCurrentFileSize() != 0) {
            // 如果文件的总长度不等于零
            File file = new File(hjDownloadItem.getSavePath());
            if (file.exists()) {
                // 如果文件存在
                hjDownloadItem.setLocalFileSize(file.length());// 将文件的长度设置为下载文件的长度
            } else {
                // 如果不存在
                hjDownloadItem.setLocalFileSize(0);// 如果文件不存在 则说明已下载的文件长度为零
            }
        }

        HashMap<String, String> headers = new HashMap<String, String>();
        // Uses the user agent stored in shared preferences, or an empty value if none is stored.
        headers.put("User-Agent", HjUIUtils.getSp().getString(HjConfig.UA_KEY, ""));
        // Always sent, so a fresh download asks for "bytes=0-", and a 5120-byte partial file gives
        // "bytes=5120-".
        headers.put("Range", "bytes=" + hjDownloadItem.getLocalFileSize() + "-");
        return headers;
    }
}
