/*
 * Declares a capacity-bound cache of entities with removal by entity, key, index or oldest entry,
 * plus clearing and recycling.
 */
package lib.cache.bitmap.api;

public interface CacheAPI<T> {

	boolean remove(T entity);

	void add(T entity);
	
	T get(Object tag);

	void setCapacity(int capacity);

	int getCapacity();
	
	void removeFirst();
	
	void removeByKey(Object key);

	void clearCache();

	void recycle();

	void setDebugMode(boolean isDebug);

	int getCount();

	T remove(int index);
	
	void cleanCache();

}
