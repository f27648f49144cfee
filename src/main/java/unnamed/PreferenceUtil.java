/*
 * Static access to the app's preferences with a Context; reads and writes go through PrefsHelper.
 */
package unnamed;

import android.content.Context;

public class PreferenceUtil {

	private PreferenceUtil() {
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return PrefsHelper.getInstance(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		PrefsHelper.getInstance(context).putBoolean(key, value);
	}

	public static void put(Context context, String key, String value) {
		PrefsHelper.getInstance(context).putString(key, value);
	}
}
