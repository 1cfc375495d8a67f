/*
 * Keeps bitmap entries in an access-ordered map, where each get or put moves an entry to the end,
 * so the first entry is the least recently used one and adds evict from the front until the count
 * fits the capacity. Bitmaps are held through soft references, so the garbage collector may clear
 * them, and lookups drop entries whose bitmap is gone or recycled. The methods that touch the map
 * synchronize on the cache object.
 */
package com.syviza.cache.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.syviza.cache.api.BitmapCacheAPI;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图片缓存: 按最近使用的顺序保存最多 capacity 张, 图片以软引用持有
 */
public class BitmapCache implements BitmapCacheAPI {

	private static final String TAG = "BitmapCache";

	/** 图片的软引用 */
	public static class BitmapSoftRef extends SoftReference<Bitmap> {
		public BitmapSoftRef(Bitmap bitmap) {
			super(bitmap);
		}
	}

	/**
	 * The third argument true selects access order: get and put both move the key to the end, so
	 * iteration starts with the least recently used key.
	 */
	private final LinkedHashMap<Object, BitmapEntity> entries = new LinkedHashMap<Object, BitmapEntity>(16, 0.75f, true);
	/**
	 * Zero or less means no limit, since both eviction loops run only while capacity is positive.
	 */
	private int capacity;
	private boolean debug;

	public BitmapCache(int capacity) {
		this.capacity = capacity;
	}

	@Override
	public synchronized BitmapEntity get(Object key) {
		return key == null ? null : entries.get(key);
	}

	@Override
	public synchronized void add(BitmapEntity cache) {
		// Entries without a key are dropped, because the key is the map key.
		if (cache == null || cache.getKey() == null) {
			return;
		}
		// Putting an existing key replaces its entry and moves it to the end. With capacity 2
		// holding A and B, adding C gives A, B, C, and one removeFirst leaves B and C.
		entries.put(cache.getKey(), cache);
		while (capacity > 0 && entries.size() > capacity) {
			removeFirst();
		}
		if (debug) {
			Log.d(TAG, "add " + cache + ", count= " + entries.size());
		}
	}

	@Override
	public synchronized BitmapEntity remove(int keyCode) {
		// Linear search by the key's hash in least-recently-used order, so when several keys share
		// a hash the oldest one is removed; iterating the values does not change the access order.
		for (Iterator<BitmapEntity> it = entries.values().iterator(); it.hasNext();) {
			BitmapEntity entity = it.next();
			if (entity.getKeyCode() == keyCode) {
				it.remove();
				return entity;
			}
		}
		return null;
	}

	@Override
	public synchronized void removeFirst() {
		// Removing through the key-set iterator drops the eldest entry; an empty map is left
		// alone.
		Iterator<Object> it = entries.keySet().iterator();
		if (it.hasNext()) {
			it.next();
			it.remove();
		}
	}

	@Override
	public synchronized boolean remove(BitmapEntity cache) {
		return cache != null && entries.remove(cache.getKey()) != null;
	}

	@Override
	public synchronized void removeByKey(Object key) {
		entries.remove(key);
	}

	@Override
	public synchronized void clearCache() {
		entries.clear();
	}

	@Override
	public synchronized int getCount() {
		return entries.size();
	}

	@Override
	public int getCapacity() {
		return capacity;
	}

	@Override
	public synchronized void setCapacity(int capacity) {
		this.capacity = capacity;
		// Shrinking the capacity evicts the least recently used entries at once; growing it
		// removes nothing.
		while (capacity > 0 && entries.size() > capacity) {
			removeFirst();
		}
	}

	@Override
	public void setDebugMode(boolean isDebug) {
		debug = isDebug;
	}

	/** 去掉图片已被回收的项 */
	@Override
	public synchronized void cleanCache() {
		// The loop runs over a copy so entries can be removed from the map while iterating; an
		// entry goes if it has no reference, a cleared reference or a recycled bitmap.
		for (Map.Entry<Object, BitmapEntity> entry : new ArrayList<Map.Entry<Object, BitmapEntity>>(entries.entrySet())) {
			BitmapSoftRef ref = entry.getValue().getBitmapRef();
			if (ref == null || ref.get() == null || ref.get().isRecycled()) {
				entries.remove(entry.getKey());
			}
		}
	}

	@Override
	public synchronized Bitmap getBitmapByKey(Object key) {
		// get both reads the entry and marks it as most recently used.
		BitmapEntity entity = get(key);
		if (entity == null || entity.getBitmapRef() == null) {
			return null;
		}
		Bitmap bitmap = entity.getBitmapRef().get();
		// A cleared or recycled bitmap removes its entry on the spot and gives null, so the caller
		// can decode it again and add it back.
		if (bitmap == null || bitmap.isRecycled()) {
			entries.remove(key);
			return null;
		}
		return bitmap;
	}

	@Override
	public Bitmap getBitmap(String url) {
		// URL strings serve directly as map keys.
		return getBitmapByKey(url);
	}

	@Override
	public void addBitmap(Object key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		BitmapEntity entity = new BitmapEntity();
		entity.setKey(key);
		entity.setBitmapRef(new BitmapSoftRef(bitmap));
		add(entity);
	}

	/** 资源图片, 读过的留在缓存中 */
	@Override
	public Bitmap getCacheBitmap(Context context, int id) {
		// Resource ids are keyed with a res: prefix, keeping them apart from URL keys; if decoding
		// gives null, addBitmap ignores it and null is returned.
		Object key = "res:" + id;
		Bitmap bitmap = getBitmapByKey(key);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), id);
			addBitmap(key, bitmap);
		}
		return bitmap;
	}

	@Override
	public void addCacheBitmap(Object key, Bitmap bitmap) {
		addBitmap(key, bitmap);
	}
}
