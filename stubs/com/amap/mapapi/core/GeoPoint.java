/* Stand-in for the AMap (mapabc) SDK's GeoPoint (no registry serves AMap), as the app's copied map engine classes use
 * it: a point given y first, then x, either in degrees times 1E6 (latitude, longitude) or in map pixels. The
 * coordinates of the other kind read as UNKNOWN until the map's own code resolves the point; the stand-in does no
 * projection itself. a() and c() read the latitude, b() and d() the longitude, e() the pixel x and f() the pixel y. */
package com.amap.mapapi.core;

public class GeoPoint {
	public static final long UNKNOWN = Long.MIN_VALUE;

	private final long latitudeE6;
	private final long longitudeE6;
	private final long pixelY;
	private final long pixelX;

	public GeoPoint(long y, long x, boolean degrees) {
		latitudeE6 = degrees ? y : UNKNOWN;
		longitudeE6 = degrees ? x : UNKNOWN;
		pixelY = degrees ? UNKNOWN : y;
		pixelX = degrees ? UNKNOWN : x;
	}

	public int a() {
		return (int) latitudeE6;
	}

	public int b() {
		return (int) longitudeE6;
	}

	public long c() {
		return latitudeE6;
	}

	public long d() {
		return longitudeE6;
	}

	public long e() {
		return pixelX;
	}

	public long f() {
		return pixelY;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GeoPoint)) {
			return false;
		}
		GeoPoint other = (GeoPoint) o;
		return other.latitudeE6 == latitudeE6 && other.longitudeE6 == longitudeE6 && other.pixelY == pixelY
				&& other.pixelX == pixelX;
	}

	@Override
	public int hashCode() {
		return (int) (((latitudeE6 * 31 + longitudeE6) * 31 + pixelY) * 31 + pixelX);
	}

	/** A pixel offset: a across, b down. */
	public static class b {
		public int a;
		public int b;

		public b(int a, int b) {
			this.a = a;
			this.b = b;
		}
	}

	/** A point in degrees: a is the longitude, b the latitude. */
	public static class c {
		public double a;
		public double b;

		public c(double a, double b) {
			this.a = a;
			this.b = b;
		}
	}
}
