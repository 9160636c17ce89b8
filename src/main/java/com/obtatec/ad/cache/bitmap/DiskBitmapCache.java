/*
 * Stores image files keyed by URL: save writes the raw downloaded bytes, and get decodes them with
 * the caller's options.
 */
package com.obtatec.ad.cache.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obtatec.ad.util.AdLogger;
import com.obtatec.ad.util.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Disk tier of BitmapLoader: one file per image URL, named by the URL's MD5, in the app's cache
 * directory.
 */
public class DiskBitmapCache {
	private File dir;

	public DiskBitmapCache(Context app) {
		dir = new File(app.getCacheDir(), "gionee_ad_bitmap");
	}

	private File fileFor(String url) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			// The digest is read as a positive number and zero-padded to 32 hex digits, so every
			// file name has the same length.
			return new File(dir, String.format("%032x", new BigInteger(1, md5)));
		} catch (Exception e) {
			// Used only if MD5 or UTF-8 is unavailable; names are then up to 8 hex digits (a hash
			// of -1 gives ffffffff), and different URLs can share a file.
			return new File(dir, Integer.toHexString(url.hashCode()));
		}
	}

	/**
	 * Null when the image is not stored. Decoding may throw OutOfMemoryError.
	 */
	public Bitmap get(String url, BitmapFactory.Options opt) {
		File file = fileFor(url);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath(), opt) : null;
	}

	public void save(String url, byte[] data) {
		FileOutputStream out = null;
		try {
			// Creates the directory on the first save; get doesn't need it, because a missing file
			// just returns null.
			dir.mkdirs();
			out = new FileOutputStream(fileFor(url));
			// Any failure is logged and swallowed, and the stream is closed either way.
			out.write(data);
		} catch (Exception e) {
			AdLogger.logException("DiskBitmapCache", "save", e);
		} finally {
			DeviceInfo.closeQuietly(out);
		}
	}
}
