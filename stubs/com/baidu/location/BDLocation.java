/* Stand-in for the Baidu location SDK's BDLocation (no registry serves the Baidu SDKs): a location result. The
 * stand-in client only ever hands out results without a fix: no position, city or address. */
package com.baidu.location;

public class BDLocation {
	/** The type of a result that has no fix. */
	public static final int TYPE_NO_FIX = 0;

	public double getLatitude() {
		return 0D;
	}

	public double getLongitude() {
		return 0D;
	}

	public float getRadius() {
		return 0F;
	}

	public String getCity() {
		return null;
	}

	public String getAddrStr() {
		return null;
	}

	public int getLocType() {
		return TYPE_NO_FIX;
	}
}
