/*
 * Logs SDK messages to Logcat under a fixed tag prefix and, when a marker exists on external
 * storage, also appends each line to a text file there. The public level methods share one gate,
 * isLoggingDisabled, then hand the message to writeToFile, which formats it with formatLogLine and
 * passes it through saveLog to appendLogFile. Whether file output is possible is decided once,
 * when the class loads.
 */
package com.obtatec.ad.util;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AdLogger{
	private static boolean sDEBUG = true;
	private static SimpleDateFormat sDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS", Locale.US);
	/**
	 * Set only by the static block, so the marker must exist before the class is first loaded;
	 * creating it later has no effect until the process restarts.
	 */
	private static boolean sCanWrite2Sdcard = false;
	
	static{
		if(isSaveLogFileExists()){
			sCanWrite2Sdcard = true;
		}
	}
	
	/**
	 * Builds "[time][msg][level]tag". writeToFile passes (clsName, msg, level), so debug("Net", "x")
	 * writes "[<time>][x][D]Net".
	 */
	private static String formatLogLine(String tag, String msg, String level) {
		StringBuilder logline = new StringBuilder();
		logline.append("[");
		// SimpleDateFormat is not thread-safe, so the shared formatter is locked while it formats.
		synchronized (sDateFormatter) {
			logline.append(sDateFormatter.format(Calendar.getInstance().getTime()));
		}
		logline.append("]");
		logline.append("[");
		logline.append(msg);
		logline.append("]");
		logline.append("[");
		logline.append(level);
		logline.append("]");
		logline.append(tag);
		logline.append("\n");

		return logline.toString();
	}

	public static void saveLog(String message) throws Exception {
		// Rechecked on every write, because storage can be unmounted after the class has loaded.
		if (ExternalStorage.isExternalStorageMounted()) {
			appendLogFile(message);
		}
	}

	public static void info(String tag, String msg) {
		if (!isLoggingDisabled()) {
			Log.i("Vendor_AD." + tag, msg);
			writeToFile(msg, tag, "i");
		}
	}

	public static void logException(String tag, String msg, Throwable tr) {
		if (!isLoggingDisabled()) {
			// The throwable text is appended with no separator, and the file line gets only msg.
			Log.e("Vendor_AD." + tag, msg + tr.toString());
			tr.printStackTrace();
			writeToFile(msg, tag, "E");
		}
	}

	// Returns false while debug logging is on; callers log when this is false.
	public static boolean isLoggingDisabled() {
		return !sDEBUG;
	}

	/**
	 * For "load" on the main thread this returns "main-> load() " with a trailing space, ready to
	 * prefix a message.
	 */
	public static String buildCallTag(String methodName) {
		StringBuffer tag = new StringBuffer();
		try {
			tag.append(Thread.currentThread().getName());
			tag.append("-> ");
			tag.append(methodName);
			tag.append("()");
			tag.append(" ");
		} catch (Exception e) {
			logError("LogUtils", e.getMessage());
		}
		return tag.toString();
	}

	public static void debug(String tag, String msg) {
		if (!isLoggingDisabled()) {
			Log.d("Vendor_AD." + tag, msg);
			writeToFile(msg, tag, "D");
		}
	}

	// File logging runs only when the save-log marker exists on external storage.
	private static void writeToFile(String msg, String clsName,  String level) {
		if (sCanWrite2Sdcard) {
			try {
				saveLog(formatLogLine(clsName, msg, level));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean isSaveLogFileExists() {
		boolean saveLogExists = false;
		if (ExternalStorage.isExternalStorageMounted()) {
			String sdcardPath = ExternalStorage.getExternalStoragePath();
			File checkFile = new File(sdcardPath + "GioneeAd_SDK_1234567890savelog");
			if (checkFile.exists()) {
				saveLogExists = true;
			}
		}
		return saveLogExists;
	}

	private static void appendLogFile(String text) throws IOException {
		File logFile = null;
		RandomAccessFile writer = null;
		
		try {
			String sdcardPath = ExternalStorage.getExternalStoragePath();
			// The marker name is used here as the directory that holds the log file;
			// RandomAccessFile in "rw" mode creates the file but not that directory.
			logFile = new File(sdcardPath + File.separator + "GioneeAd_SDK_1234567890savelog", "GioneeAd_SDK.txt");
			writer = new RandomAccessFile(logFile, "rw");
			// Seeking to the current length turns each write into an append; the text is encoded
			// with the platform default charset.
			writer.seek(logFile.length());
			writer.write(text.getBytes());
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {	
			DeviceInfo.closeQuietly(writer);
		}
	}

	public static void logError(String tag, String msg) {
		if (!isLoggingDisabled()) {
			Log.e("Vendor_AD." + tag, msg);
			writeToFile(msg, tag, "E");
		}
	}
}
