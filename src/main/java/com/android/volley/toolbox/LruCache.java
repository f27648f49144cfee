package com.android.volley.toolbox;

/**
 * android.util.LruCache加上clear()
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {

	public LruCache(int maxSize) {
		super(maxSize);
	}

	public void clear() {
		evictAll();
	}
}
