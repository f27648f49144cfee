/* Stand-in for the Tenpay one-click-pay SDK's net Logger (no registry serves that SDK): writes to the Android log. */
package com.gardatec.android.net;

import android.util.Log;

public class Logger {
	public static void log(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}

	public static void log(String tag, String message, long value) {
		Log.d(tag, message + value);
	}
}
