/*
 * Small app helpers: a click throttle (repeated taps within an interval are ignored), typed access
 * to the app's preferences file "Alteria" (the file PrefsHelper and SharedUtil use, where
 * AlteRiaApp stores "version" at start-up), the installed version, a permission check and a
 * SIM check.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

public class ClickThrottle {

	private static final String PREFS_NAME = "Alteria";

	/** Interval in ms within which a second tap counts as a repeat. */
	private static final long DEFAULT_INTERVAL = 500;

	/** Installed version, set by AlteRiaApp at start-up. */
	public static String versionName = "";
	public static int versionCode = 0;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** True when the previous accepted tap was less than 500 ms ago. */
	public static boolean isFastClick() {
		return DeviceHelper.isRepeatClickWithin(DEFAULT_INTERVAL);
	}

	/** True when the previous accepted tap was less than intervalMs ago. */
	public static boolean isFastClick(long intervalMs) {
		return DeviceHelper.isRepeatClickWithin(intervalMs);
	}

	public static boolean isTooFrequent(long intervalMs) {
		return isFastClick(intervalMs);
	}

	/** The stored string, or "" when the key is missing. */
	public static String getString(Context context, String key) {
		return getString(context, key, "");
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	/** Reads a stored preference such as "version" (the installed version name). */
	public static String getPreference(Context context, String key) {
		return getString(context, key);
	}

	public static String getMetaData(Context context, String key) {
		return getString(context, key);
	}

	public static String getMetaValue(Context context, String key) {
		return getString(context, key);
	}

	/** Shows a short message over the given activity. */
	public static void showToast(Activity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void put(Context context, String key, String value) {
		putString(context, key, value);
	}

	public static void put(Context context, String key, boolean value) {
		putBoolean(context, key, value);
	}

	/**
	 * Stores a String, Boolean, Integer, Long or Float under its own type, so the typed getters
	 * read it back; any other object is stored as its text, and null removes the key.
	 */
	public static void putValue(Context context, String key, Object value) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			editor.putString(key, value.toString());
		}
		editor.commit();
	}

	public static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/** True when the phone reports no SIM card (or has no telephony at all). */
	public static boolean isSimAbsent(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null || tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT;
	}
}
