package unnamed;

import android.util.Log;

import java.util.Locale;

/**
 * 网络请求日志
 */
public class VolleyLog {

	public static final String TAG = "Volley";

	public static void warn(String format, Object... args) {
		Log.w(TAG, String.format(Locale.US, format, args));
	}
}
