/*
 * Declares the bitmap operations added on top of the generic CacheAPI, whose entries are
 * BitmapEntity objects: lookups by key or url, adding bitmaps, and fetching a bitmap by context
 * and id that is added to the cache when absent.
 */
package com.syviza.cache.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.syviza.cache.bitmap.BitmapEntity;

public interface BitmapCacheAPI extends CacheAPI<BitmapEntity>{
	
	public Bitmap getBitmapByKey(Object key);
	
	public Bitmap getBitmap(String url);

	public void addBitmap(Object key, Bitmap bitmap);
	
	/**
	 * 从缓存中获取 Bitmap，如果 缓存没有则加入缓存
	 * @param context
	 * @param id
	 * @return bitmap 
	 */
	public Bitmap getCacheBitmap(Context context, int id);

	public void addCacheBitmap(Object key, Bitmap bitmap);
}
