/* Stand-in for the Baidu map SDK's BaiduMapRoutePlan (no registry serves the Baidu SDKs): the Baidu Map app is not
 * available here, so every route request throws, as it does when that app is missing. */
package com.baidu.mapapi.utils.route;

import android.content.Context;

public class BaiduMapRoutePlan {
	public static void openBaiduMapTransitRoute(RouteParaOption option, Context context) {
		throw notAvailable();
	}

	public static void openBaiduMapWalkingRout(RouteParaOption option, Context context) {
		throw notAvailable();
	}

	public static void openBaiduMapDrivingRoute(RouteParaOption option, Context context) {
		throw notAvailable();
	}

	private static IllegalStateException notAvailable() {
		return new IllegalStateException("Baidu Map app is not available");
	}
}
