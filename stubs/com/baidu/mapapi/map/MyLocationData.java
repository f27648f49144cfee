/* Stand-in for the Baidu map SDK's MyLocationData (no registry serves the Baidu SDKs): the own position to show. */
package com.baidu.mapapi.map;

public class MyLocationData {
	public final float accuracy;
	public final double latitude;
	public final double longitude;

	MyLocationData(float accuracy, double latitude, double longitude) {
		this.accuracy = accuracy;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public static class Builder {
		private float accuracy;
		private double latitude;
		private double longitude;

		public Builder accuracy(float accuracy) {
			this.accuracy = accuracy;
			return this;
		}

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(accuracy, latitude, longitude);
		}
	}
}
