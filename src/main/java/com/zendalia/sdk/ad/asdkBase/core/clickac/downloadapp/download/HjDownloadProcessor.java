/*
 * Runs one HTTP download for an HjDownloadItem and writes the response body to the item's save
 * path, resuming after the bytes already on disk. createNetTask builds the HjDownloadTask, whose
 * Range header asks for the missing bytes. onDataReceived then checks the ETag, positions the file
 * and streams data into it. The item is shared state: its sizes, eTag and state are read and
 * changed here and by the task, and the read loop ends as soon as its state leaves
 * STATE_DOWNLOADING. Start, progress, stop, finish and error events go to the optional listener.
 */
package com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download;

import android.content.Context;
import android.text.TextUtils;

import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdFileUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdLogUtils;
import com.zendalia.sdk.ad.asdkBase.core.net.AbsNetProcessor;
import com.zendalia.sdk.ad.asdkBase.core.net.AbsNetTask;
import com.zendalia.sdk.ad.asdkBase.core.net.http.HttpHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

/**
 * 描   述 : 下载流程的处理
 */
public class HjDownloadProcessor extends AbsNetProcessor {

    private Context mContext;// 上下文
    private HjDownloadListener mListener;// 下载监听
    private HjDownloadItem mItem;// 下载对象
    private HjDownloadTask mTask;// 下载任务

    public HjDownloadProcessor(Context context, HjDownloadItem item) {
        mContext = context;
        mItem = item;
    }

    public void setListener(HjDownloadListener listener) {
        mListener = listener;
    }

    @Override
    protected AbsNetTask createNetTask() {
        // Keeps a reference to the task it creates as well as handing it to the base class.
        mTask = new HjDownloadTask(mContext, mItem);
        return mTask;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDataReceived(HttpHelper.HttpResult mResult) throws Exception {
        BufferedInputStream bis = null;
        RandomAccessFile accessFile = null;
        try {
            long total_bytes;// 文件总长度
            long current_bytes = 0;// 本次读取的字节数
            String eTag = "";
            try {
                // Takes the first ETag header; if the header is missing, the exception is caught
                // and eTag stays empty.
                eTag = mResult.getHttpResponse().getHeaders("ETag")[0].getValue().toString();
            } catch (Exception e) {
                e.printStackTrace();

            }
            total_bytes = mResult.getLenth();
            if (TextUtils.isEmpty(eTag)) {
                // Falls back to the URL so the comparison below still works when the server sends
                // no ETag, which means such a download counts as unchanged for as long as its URL
                // is the same.
                eTag = mItem.getDownLoadUrl();
            }
            // 首次下载时记录文件总长度和eTag
            if (mItem.getCurrentFileSize() == 0) {
                // A current size of 0 marks an item with no earlier attempt, so this response's
                // length and tag become its reference values.
                mItem.setCurrentFileSize(total_bytes);
                mItem.seteTag(eTag);
            } else if (!eTag.equals(mItem.geteTag())) {
                // Clearing both sizes makes the next request in HjDownloadTask.getHeaders skip
                // reading the file length and send "bytes=0-". process() then restarts the whole
                // request, and this call returns, with the finally block still closing this
                // response.
                mItem.setCurrentFileSize(0);
                mItem.setLocalFileSize(0);
                HjAdLogUtils.i("reDownLoad");
                // eTag 与记录不一致 重新下载
                process();
                return;
            }
            // 服务器未返回断点续传响应时从头下载
            if (mResult.getHttpResponse().getStatusLine().getStatusCode() != HttpURLConnection.HTTP_PARTIAL) {
                // Any status other than 206 means the body starts at byte 0, so earlier progress
                // is dropped and the response length becomes the expected total.
                mItem.setLocalFileSize(0);
                mItem.setCurrentFileSize(total_bytes);
            }

            File file = new File(mItem.getSavePath());
            if (mItem.getLocalFileSize() == 0 && file.exists()) {
                // RandomAccessFile does not shorten an existing file, so without this delete,
                // stale bytes past the new data could stay in a fresh download.
                file.delete();
            }

            onStart(mItem);
            // 1: 下载中
            mItem.setCurrentState(HjDownloadItem.STATE_DOWNLOADING);
            // Mode "rwd" writes file content through to storage on each write.
            accessFile = new RandomAccessFile(file, "rwd");
            bis = new BufferedInputStream(mResult.getInputStream());

            // 创建内存缓存，加快读写速度
            byte[] data = new byte[1024 * 2];
            long lastProgressTime = 0;
            // 设置RandomAccessFile对象将要写入的当前位置
            accessFile.seek(mItem.getLocalFileSize());

            // The state check lets a pause or cancel that sets a new state on the item stop the
            // copy after the current 2 KB chunk.
            while ((current_bytes = bis.read(data)) != -1
                    && mItem.getCurrentState() == HjDownloadItem.STATE_DOWNLOADING) {
                accessFile.write(data, 0, (int) current_bytes);
                mItem.setLocalFileSize(mItem.getLocalFileSize() + current_bytes);

                // 减少更新进度频率，防止界面卡死
                if ((System.currentTimeMillis() - lastProgressTime) > 1000) {
                    onProcessing(mItem);
                    lastProgressTime = System.currentTimeMillis();
                }
            }

            if (mItem.getCurrentState() == HjDownloadItem.STATE_PUSE
                    || mItem.getCurrentState() == HjDownloadItem.STATE_INTERRUPT
                    || mItem.getCurrentState() == HjDownloadItem.STATE_CANCEL) {
                // A stopped download skips the size check and keeps its partial file for a later
                // resume.
                onStop(mItem);
            } else {
                // The file counts as complete only when the bytes written equal the expected
                // total, for example 10000 of 10000; 9000 of 10000 reports error 0.
                if (mItem.getCurrentFileSize() == 0 || mItem.getCurrentFileSize() != mItem.getLocalFileSize()) {
                    onError(0, "File Size Cannot Match !");
                } else {
                    onFinish(mItem);
                }
            }
        } catch (IOException e) {
            // Only IOException becomes error -2 here; other exceptions leave the method after the
            // finally block.
            onError(-2, "网络连接异常");
            e.printStackTrace();
        } finally {
            if (mResult != null) {
                mResult.close();
            }
            HjAdFileUtils.close(accessFile);
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onErrorReceived(String errorMsg, int errorCode) {
        onError(errorCode, errorMsg);
    }

    @Override
    public void onNetworkError() {
        onError(-2, "网络连接异常");
    }

    /**
     * Sets the finished state before calling the listener, so the listener sees the final state.
     */
    private void onFinish(HjDownloadItem item) {
        // 5: 下载完成
        item.setCurrentState(HjDownloadItem.STATE_FINISH);

        if (mListener != null) {
            mListener.onFinish(item);
        }
    }

    private void onProcessing(HjDownloadItem item) {

        if (mListener != null) {
            mListener.onProcessing(item);
        }
    }

    private void onStart(HjDownloadItem item) {
        if (mListener != null) {
            mListener.onStart(item);
        }
    }

    private void onStop(HjDownloadItem item) {

        if (mListener != null) {
            mListener.onStop(item);
        }

    }

    /**
     * Always works on mItem and marks it interrupted before notifying, so later checks of the
     * state see it as stopped.
     */
    private void onError(int code, String msg) {
        // 4: 下载出错
        mItem.setCurrentState(HjDownloadItem.STATE_INTERRUPT);

        if (mListener != null) {
            mListener.onError(mItem, code, msg);
        }
    }

}
