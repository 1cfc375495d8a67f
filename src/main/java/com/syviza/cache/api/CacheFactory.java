/*
 * Static factory that builds a BitmapCache and hands it out as BitmapCacheAPI, so callers depend
 * only on the interface.
 */
package com.syviza.cache.api;

import com.syviza.cache.bitmap.BitmapCache;

/**
 * 创建缓存
 */
public class CacheFactory {

	private CacheFactory() {
	}

	/** 最多保存 capacity 张图片的缓存 */
	public static BitmapCacheAPI createBitmapCacheAPI(int capacity) {
		return new BitmapCache(capacity);
	}
}
