/*
 * Debug logging that follows the app's switch, AppLog.DEBUG: while it is off nothing is written.
 */
package unnamed;

import android.util.Log;

import com.android.core.util.AppLog;

public class LogUtil {

	private LogUtil() {
	}

	public static void log(String tag, String msg) {
		if (AppLog.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		log(tag, msg);
	}
}
