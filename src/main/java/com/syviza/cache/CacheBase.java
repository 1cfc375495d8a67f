package com.syviza.cache;

/**
 * 缓存项: 以 key 标识, keyCode 为 key 的散列值
 */
public class CacheBase {

	private Object key;

	public Object getKey() {
		return key;
	}

	public void setKey(Object key) {
		this.key = key;
	}

	public int getKeyCode() {
		return key == null ? 0 : key.hashCode();
	}

	@Override
	public String toString() {
		return "key= " + key;
	}
}
