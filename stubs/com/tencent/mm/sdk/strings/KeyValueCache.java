/* Stand-in for the WeChat SDK's KeyValueCache (no registry serves the WeChat SDK), which the app's copy of
 * ObfuscatedStringResolver keeps resolved strings in: a plain synchronized map. */
package com.tencent.mm.sdk.strings;

import java.util.HashMap;
import java.util.Map;

public class KeyValueCache<K, V> {
	private final Map<K, V> map = new HashMap<K, V>();

	public synchronized boolean contains(K key) {
		return map.containsKey(key);
	}

	public synchronized V get(K key) {
		return map.get(key);
	}

	public synchronized void put(K key, V value) {
		map.put(key, value);
	}
}
