/*
 * Caches image bytes at two levels, keyed by URL. Reads check the LRU memory first, then the disk
 * file, and copy disk hits into memory. Writes go to both levels. cleaer empties memory only, so
 * disk files stay and are loaded again on the next read.
 */
package com.zendalia.sdk.ad.asdkBase.core.imageloader.cache;

import android.util.LruCache;

import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdFileUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdLogUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjUIUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.KeyUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 内存（LRU，最多 4MB）加磁盘（缓存目录，文件名为 URL 的 MD5）两级缓存
 */
public class DoubleCache implements ImageCache {
	/**
	 * Because sizeOf returns the byte length, the 4 MB limit counts bytes of image data, not
	 * entries.
	 */
	private final LruCache<String, byte[]> memory = new LruCache<String, byte[]>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, byte[] value) {
			return value.length;
		}
	};

	/**
	 * Called on every read miss and every write. It asks createDirs for the directory first, and
	 * it names the file by the MD5 of the URL, so any URL maps to a flat file name.
	 */
	private File file(String url) {
		File dir = new File(HjUIUtils.getContext().getCacheDir(), "zendalia_img");
		HjAdFileUtils.createDirs(dir.getPath());
		return new File(dir, KeyUtil.getMD5(url));
	}

	@Override
	public byte[] getCache(String url) {
		byte[] data = memory.get(url);
		if (data == null) {
			File file = file(url);
			if (file.isFile()) {
				FileInputStream in = null;
				try {
					in = new FileInputStream(file);
					data = HjAdFileUtils.getByteFromStream(in);
					memory.put(url, data);
				} catch (IOException e) {
					HjAdLogUtils.w(e);
				} finally {
					HjAdFileUtils.close(in);
				}
			}
		}
		return data;
	}

	@Override
	public void putCache(String url, byte[] data) {
		// Memory is updated before the disk write, so a failed write still leaves the bytes
		// readable from memory until they are evicted.
		memory.put(url, data);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file(url));
			out.write(data);
		} catch (IOException e) {
			HjAdLogUtils.w(e);
		} finally {
			HjAdFileUtils.close(out);
		}
	}

	@Override
	public void cleaer() {
		memory.evictAll();
	}
}
