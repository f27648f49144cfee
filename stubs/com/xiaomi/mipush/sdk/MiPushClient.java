/* Stand-in for the Xiaomi push SDK's MiPushClient (no registry serves the Xiaomi push SDK): push is
 * not available here, so registering and unregistering only log and no register id ever arrives. */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {

	private static final String TAG = "MiPushClient";

	public static void registerPush(Context context, String appId, String appKey) {
		Log.i(TAG, "push is not available; register of " + appId + " skipped");
	}

	public static void unregisterPush(Context context) {
		Log.i(TAG, "push is not available; unregister skipped");
	}
}
