/*
 * File and stream helpers: reading a properties asset, closing quietly, ensuring a directory
 * exists, draining a stream into bytes and choosing a download directory.
 */
package com.zendalia.sdk.ad.asdkBase.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class HjAdFileUtils {

	public static Properties getProperties(String name) {
		return getProperties(HjUIUtils.getContext(), name);
	}

	/** 读取 assets/&lt;name&gt;/ad_init_config，文件不存在时返回 null */
	public static Properties getProperties(Context context, String name) {
		InputStream in = null;
		try {
			in = context.getAssets().open(name + "/ad_init_config");
			Properties properties = new Properties();
			properties.load(in);
			return properties;
		} catch (Exception e) {
			return null;
		} finally {
			close(in);
		}
	}

	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	public static boolean createDirs(String dir) {
		File file = new File(dir);
		// True if the directory already exists or mkdirs created it with its parents. False if a
		// plain file occupies the path or creation fails.
		return file.isDirectory() || file.mkdirs();
	}

	public static byte[] getByteFromStream(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			// A read error ends the loop, and the bytes read so far are returned, possibly none.
			// The stream is left open for the caller to close.
			HjAdLogUtils.w(e);
		}
		return out.toByteArray();
	}

	/** 应用专属的下载目录，以分隔符结尾 */
	public static String getDownloadDir() {
		Context context = HjUIUtils.getContext();
		File dir = context.getExternalFilesDir("zendalia_download");
		if (dir == null) {
			// Used when external storage is unavailable. This fallback directory is not created
			// here; createDirs can do that.
			dir = new File(context.getFilesDir(), "zendalia_download");
		}
		return dir.getAbsolutePath() + File.separator;
	}
}
