/* Stand-in for the mapabc vector map engine (no registry serves AMap/mapabc, and its native library is not here): it
 * holds no tiles, so b(key) is always false and storing a tile does nothing. */
package com.mapabc.minimap.map.vmap;

public class NativeMapEngine {
	public boolean b(String key) {
		return false;
	}

	public void a(String key, byte[] buffer) {
	}

	public void a(String key, byte[] buffer, int width, int height) {
	}
}
