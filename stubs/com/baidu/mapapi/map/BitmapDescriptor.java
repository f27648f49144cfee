/* Stand-in for the Baidu map SDK's BitmapDescriptor (no registry serves the Baidu SDKs): names a marker image. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public void recycle() {
	}
}
