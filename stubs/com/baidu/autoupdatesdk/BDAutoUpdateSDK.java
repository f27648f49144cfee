/* Stand-in for the Baidu auto-update SDK (no registry serves the Baidu SDKs): the update service is not available here,
 * so a check finds no newer version, a download fails and an install does nothing. */
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {
	public static void cpUpdateCheck(Context context, CPCheckUpdateCallback callback) {
		if (callback != null) {
			callback.onCheckUpdateCallback(null, null);
		}
	}

	public static void cpUpdateDownload(Context context, AppUpdateInfo info, CPUpdateDownloadCallback callback) {
		if (callback != null) {
			callback.onFail(new IllegalStateException("Baidu auto-update is not available"), null);
		}
	}

	public static void cpUpdateInstall(Context context, String path) {
	}
}
