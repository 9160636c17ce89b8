package com.obtatec.sdk.ad.asdkBase.internal.dex.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtatec.sdk.ad.asdkBase.core.http.HttpLauncher;
import com.obtatec.sdk.ad.asdkBase.core.http.HttpTask;
import com.obtatec.sdk.ad.asdkBase.core.config.HttpResult;
import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;
import com.obtatec.sdk.ad.asdkBase.internal.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DexDownloadTask extends HttpLauncher {
	private DexReplaceTask replaceTask;
	private Context context;

	public DexDownloadTask(Context context) {
		this.context = context;
		replaceTask = new DexReplaceTask(this.context);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(HttpResult httpResult) throws Exception {
		InputStream istream = null;
		File hjDownloadFile;
		try {
			String dir = FileUtils.getExternalDataDir();
			String hjDownloadPath = dir + File.separator + "hjDsdkTemp";
			File directory = new File(dir);
			if (!directory.exists() || !directory.isDirectory()) {
				if (!directory.mkdirs()) {
					return;
				}
			}

			hjDownloadFile = new File(hjDownloadPath);
			if (!hjDownloadFile.exists()) {
				if (!hjDownloadFile.createNewFile()) {
					return;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		FileOutputStream fileOutputStream = null;

		try {
			try {
				istream = httpResult.getContent();
				fileOutputStream = new FileOutputStream(hjDownloadFile);
				int length;
				byte[] bytes = new byte[1024];
				while ((length = istream.read(bytes)) > 0) {
					fileOutputStream.write(bytes, 0, length);
				}
			} finally {
				FileUtils.closeQuietly(istream);
				FileUtils.closeQuietly(fileOutputStream);
			}

			SharedPreferences preferences = DisplayUtils.getSharedPreferences();
			String old_md5 = preferences.getString("dex_md5", "");
			String new_md5 = FileUtils.fileMd5(hjDownloadFile);

			// check dex
			if (new_md5.equalsIgnoreCase(old_md5)) {
				replaceTask.replaceDexFromTemp();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(String msg, int code) {
	}

	@Override
	public void onEmptyResponse() {
	}

	@Override
	protected HttpTask createTask() {
		return replaceTask;
	}

}
