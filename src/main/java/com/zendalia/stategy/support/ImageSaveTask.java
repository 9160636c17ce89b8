/*
 * Runs on its own thread. It fetches the image bytes from ApiUrls.downloadQrcodeUrl, writes them
 * to share_qrcode.png in the public pictures folder and broadcasts a media-scanner request for
 * that file. Only after the write succeeds does it post the saved toast and the listener's
 * openWeChat call to the UI thread. Any exception from the fetch or the write posts the failure
 * toast instead.
 */
package com.zendalia.stategy.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.zendalia.stategy.content.net.SimpleHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saves the app's download QR code (ApiUrls.downloadQrcodeUrl) to the pictures folder, then has the
 * listener open WeChat, where the user sends the picture on.
 */
public class ImageSaveTask extends Thread {

	public interface UserScoreListener {
		void openWeChat();
	}

	private final Context context;
	private final UserScoreListener listener;

	public ImageSaveTask(Context context, UserScoreListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			byte[] image = SimpleHttp.getBytes(ApiUrls.downloadQrcodeUrl);
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			dir.mkdirs();
			File file = new File(dir, "share_qrcode.png");
			// Each run overwrites the same file name. If mkdirs could not make the folder, this
			// constructor throws and the failure toast shows.
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(image);
			} finally {
				out.close();
			}
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			AppUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.show(context, "二维码已保存到相册");
					listener.openWeChat();
				}
			});
		} catch (Exception e) {
			AppUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.show(context, "图片保存失败");
				}
			});
		}
	}
}
