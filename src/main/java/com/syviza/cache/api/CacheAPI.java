/*
 * Declares a generic cache contract over entries of type T: lookup, adding, removal by key, key
 * code, entry or insertion order, clearing, and capacity, count and debug settings.
 */
package com.syviza.cache.api;

public interface CacheAPI<T> {
	
	public T get(Object key);

	public void add(T cache);

	public T remove(int keyCode);

	/**
	 * 按照添加的顺序 从前到后 删除。
	 */
	public void removeFirst();

	public boolean remove(T cache);

	public void removeByKey(Object key);

	public void clearCache();

	public int getCount();

	public int getCapacity();

	public void setCapacity(int capacity);

	public void setDebugMode(boolean isDebug);

	public void cleanCache();
	
}
