package com.obtatec.sdk.ad.asdkBase.internal.dex.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtatec.sdk.ad.asdkBase.core.http.HttpMethod;
import com.obtatec.sdk.ad.asdkBase.core.http.HttpTask;
import com.obtatec.sdk.ad.asdkBase.internal.SdkConfig;
import com.obtatec.sdk.ad.asdkBase.internal.dex.DexManager;
import com.obtatec.sdk.ad.asdkBase.internal.model.TaskPolicy;
import com.obtatec.sdk.ad.asdkBase.internal.util.AdLog;
import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;
import com.obtatec.sdk.ad.asdkBase.internal.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DexReplaceTask extends HttpTask {
	SharedPreferences prefs;
	private Context context;

	public DexReplaceTask(Context context) {
		super(HttpMethod.Get);
		this.context = context;
		prefs = DisplayUtils.getSharedPreferences();
	}

	@Override
	public String getKey() {
		return "HjDexDownloadTask";
	}

	@Override
	protected String buildRequestUrl() throws Exception {
		return prefs.getString("dex_url", "");
	}

	@Override
	protected byte[] buildPostBody() {
		return new byte[0];
	}

	public void replaceDexFromTemp() {
		AdLog.info("replaceDexFromTemp");

		String hjDownloadPath = FileUtils.getExternalDataDir() + File.separator + "hjDsdkTemp";
		File hjDownloadFile = new File(hjDownloadPath);
		if (!hjDownloadFile.exists()) {
			return;
		}

		String myDexFilePath = context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath() + DexManager.dexFileName;
		File myDexLibFile = new File(myDexFilePath);
		if (myDexLibFile.exists()) {
			if (!myDexLibFile.delete()) {
				return;

			}
		}

		FileOutputStream fileOutputStream = null;
		InputStream istream = null;
		try {
			istream = new FileInputStream(hjDownloadFile);
			fileOutputStream = new FileOutputStream(myDexLibFile);
			int length;
			byte[] bytes = new byte[1024];
			while ((length = istream.read(bytes)) > 0) {
				fileOutputStream.write(bytes, 0, length);
			}
			
			if (DexManager.getInstance(context).isDexLoaded()) {
				String dexVersion = prefs.getString("dex_vr", SdkConfig.sdkVersion);
				AdLog.info("isDexCurrent" + dexVersion);
				prefs.edit().putString("sdk_version", dexVersion).putBoolean("dex_need_update", false).commit();
			} else {
				AdLog.info("unCurrent");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(istream);
			FileUtils.closeQuietly(fileOutputStream);
		}
	}

	@Override
	public TaskPolicy getPolicy() {
		return TaskPolicy.REPLACE_OLD;
	}

	@Override
	public void run() {
		boolean needUpdate = prefs.getBoolean("dex_need_update", false);
		if (needUpdate) {
			if (!DexManager.getInstance(context).isDexLoaded()) {
				if (DexManager.getInstance(context).isTempDexValid()) {
					AdLog.info("TempFileCurrent");
					replaceDexFromTemp();
				} else {
					AdLog.info("TempFileUnCurrent");
					super.run();
				}
			}
		}
	}
}
