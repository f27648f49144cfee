/* Stand-in for Umeng online config's OnlineConfigLog (no registry serves the Umeng SDK): writes to the Android log. */
package com.umeng.onlineconfig;

import android.util.Log;

public class OnlineConfigLog {
	public static void d(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}
}
