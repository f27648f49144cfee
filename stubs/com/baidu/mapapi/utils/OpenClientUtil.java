/* Stand-in for the Baidu map SDK's OpenClientUtil (no registry serves the Baidu SDKs): getting the Baidu Map app is not
 * available here, so it does nothing. */
package com.baidu.mapapi.utils;

import android.content.Context;

public class OpenClientUtil {
	public static void getLatestBaiduMapApp(Context context) {
	}
}
