/*
 * Reports the progress of one file download through an order row's status text and downloading
 * flag. The a override that takes an error, and b, both clear the flag and delete the file if
 * there is one. The a override that takes an event clears the flag, saves event.a through ApkCache
 * with the adapter's activity, stores the current time under download_time and broadcasts a
 * MeFragment.ACTION_ME intent.
 */
package com.zendalia.stategy.ui.adapter;

import android.content.Intent;

import com.zendalia.stategy.content.ApkCache;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.support.PrefUtils;
import com.zendalia.stategy.ui.fragment.MeFragment;
import com.zendalia.stategy.utils.UiUtils;
import com.tencent.tmgp.qjnn.gl.vivo.R;

import java.io.File;

class FileDownloadCallback extends com.a.a.e.a.d<File> {
    final OrderAdapter.OrderItemHolder holder;
    final File file;
    final ApkCache saver;
    final OrderAdapter adapter;

    FileDownloadCallback(
            OrderAdapter adapter,
            OrderAdapter.OrderItemHolder holder,
            File file,
            ApkCache saver
    ) {
        this.adapter = adapter;
        this.holder = holder;
        this.file = file;
        this.saver = saver;
    }

    @Override
    public void a() {
        super.a();
        holder.statusView.setText("正在连接...");
    }

    @Override
    public void a(com.a.a.d.c error, String msg) {
        holder.downloading = false;
        holder.statusView.setText("连接有误,请重试...");
        // file may be null; the delete runs only when a File was given.
        if (null != file) {
            file.delete();
        }
    }

    @Override
    public void a(long total, long current, boolean isUploading) {
        super.a(total, current, isUploading);
        // Worked example: total 2048 and current 512 give 0.25, shown as 25%. The int cast
        // truncates, so 1023 of 2048 shows 49%.
        double percent = (double) current / total;
        int percentInt = (int) (percent * 100);
        holder.statusView.setText(percentInt + "%");
    }

    @Override
    public void b() {
        super.b();
        holder.downloading = false;
        holder.statusView.setText(UiUtils.getString(R.string.title_right_download_text));
        if (null != file) {
            file.delete();
        }
    }

    @Override
    public void a(com.a.a.e.e<File> event) {
        holder.downloading = false; // 修改下载中状态
        saver.save(event.a, adapter.activity);
        PrefUtils.put("download_time", System.currentTimeMillis());
        Intent intent = new Intent();
        intent.setAction(MeFragment.ACTION_ME);
        intent.putExtra(MeFragment.ACTION_ME, 3);
        MyApplication.getAppContext().sendBroadcast(intent);
    }
}
