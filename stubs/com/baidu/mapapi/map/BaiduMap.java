/* Stand-in for the Baidu map SDK's BaiduMap (no registry serves the Baidu SDKs): the map behind a blank MapView; it
 * remembers the my-location switch and ignores markers and camera moves. */
package com.baidu.mapapi.map;

public class BaiduMap {
	private boolean myLocationEnabled;

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void addOverlay(MarkerOptions options) {
	}

	public void setMapStatus(MapStatusUpdate update) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}
}
