package unnamed;

import com.android.core.util.SharedUtil;

/**
 * Counts how often something was clicked: one int preference per key, raised by one on each count.
 */
public class ClickCounter {

	private static final String PREFIX = "click_count_";

	public static int count(String key) {
		int times = getCount(key) + 1;
		SharedUtil.getSharedPreferences().edit().putInt(PREFIX + key, times).commit();
		return times;
	}

	public static int getCount(String key) {
		return SharedUtil.getPreferInt(PREFIX + key, 0);
	}
}
