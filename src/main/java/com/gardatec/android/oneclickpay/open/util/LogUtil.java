/*
 * Logging for the one-click pay code. The parts are joined with spaces, so ("result =", json)
 * logs "result = {...}", and written through the app's LogUtil.
 */
package com.gardatec.android.oneclickpay.open.util;

public class LogUtil {

	private LogUtil() {
	}

	public static void log(String tag, Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(part);
		}
		unnamed.LogUtil.log(tag, sb.toString());
	}
}
