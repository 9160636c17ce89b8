/*
 * Answers whether external storage is mounted and where its root is, falling back to fixed values
 * when the platform calls throw.
 */
package com.obtatec.ad.util;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;

public class ExternalStorage {
	public static boolean isExternalStorageMounted() {
		String sdcardState = getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
			return true;
		}
		return false;
	}

	@SuppressLint("SdCardPath")
	public static String getExternalStoragePath() {
		String rootDir = "/sdcard";
		try{
			rootDir = Environment.getExternalStorageDirectory().getPath();
		}catch(Exception e){
			AdLogger.logError(ExternalStorage.class.getSimpleName(), AdLogger.buildCallTag("getExternalStorageDirectoryPath") + e.toString());
		}
		// Callers append file names directly, so the path always ends in a separator:
		// "/storage/emulated/0" becomes "/storage/emulated/0/".
		if (!rootDir.endsWith(File.separator)) {
			rootDir = rootDir + File.separator;
		}
		return rootDir;
	}

	private static String getExternalStorageState() {
		// If the query throws, the state stays unmounted, so callers skip storage.
		String state = Environment.MEDIA_UNMOUNTED;
		try {
			state = Environment.getExternalStorageState();
		} catch (Exception e) {

		}
		return state;
	}
}
