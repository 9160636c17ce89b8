/*
 * Copies one asset from the app package to a file path on a background thread. Only after a
 * complete copy does it post message what 0 to the given handler, with a one-second delay.
 */
package com.zendalia.stategy.support;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 将assets中的文件复制到指定路径, 完成后延时通知handler
 * 
 */
final class AssetCopyThread extends Thread {
    final Context context;
    final String assetName;
    final String targetPath;
    final Handler handler;

    AssetCopyThread(Context context, String assetName, String targetPath, Handler handler) {
        this.context = context;
        this.assetName = assetName;
        this.targetPath = targetPath;
        this.handler = handler;
    }

    @Override
    public void run() {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            File target = new File(targetPath);
            // Returns false when the file already exists, but the FileOutputStream below truncates
            // it anyway; a missing parent directory makes this throw, and the run ends without
            // sending a message.
            target.createNewFile();
            FileOutputStream out = new FileOutputStream(target);
            byte[] buf = new byte[1024];
            int count = 0;
            while (true) {
                count = in.read(buf);
                // read returns -1 at the end of the stream; a count of 0 also ends the loop.
                if (count <= 0) {
                    break;
                }
                out.write(buf, 0, count);
            }
            out.close();
            in.close();
            Message message = Message.obtain();
            message.what = 0;
            // With a null handler the file is still written, but nothing is notified.
            if(handler!=null){
                handler.sendMessageDelayed(message, 1000);
                Log.e("Main", "发送消息了,应该弹出对话框");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
