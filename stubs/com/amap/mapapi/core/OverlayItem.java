/* Stand-in for the AMap (mapabc) SDK's OverlayItem (no registry serves AMap): a marker on the map; a() gives its
 * drawable (the same for every state), b() its point. */
package com.amap.mapapi.core;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	private final GeoPoint point;
	private final Drawable marker;

	public OverlayItem(GeoPoint point, Drawable marker) {
		this.point = point;
		this.marker = marker;
	}

	public Drawable a() {
		return marker;
	}

	public Drawable a(int state) {
		return marker;
	}

	public GeoPoint b() {
		return point;
	}
}
