/*
 * Caches image bytes keyed by URL, with a way to empty the cache.
 */
package com.zendalia.sdk.ad.asdkBase.core.imageloader.cache;

/**
 * 图片缓存，按 URL 存取图片数据
 */
public interface ImageCache {
	/** 未命中时返回 null */
	byte[] getCache(String url);

	void putCache(String url, byte[] data);

	void cleaer();
}
