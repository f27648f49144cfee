/* Stand-in for the mapabc native tile renderer (no registry serves AMap/mapabc, and its native library is not here):
 * it renders nothing, so the tile buffer it is given stays blank. */
package com.mapabc.minimap.map.vmap;

public class NativeMap {
	public void a(byte[] buffer, int width, int height) {
	}

	public void a(int x, int y, int level, int angle) {
	}

	public void a(NativeMapEngine engine, int mode) {
	}
}
