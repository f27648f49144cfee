/*
 * The share screen's name for PreferenceUtil; each member forwards to it.
 */
package unnamed;

import android.content.Context;

public class PreferenceUtils {

	private PreferenceUtils() {
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return PreferenceUtil.getBoolean(context, key, defValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		PreferenceUtil.putBoolean(context, key, value);
	}
}
