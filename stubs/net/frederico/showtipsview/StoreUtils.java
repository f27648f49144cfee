/*
 * Stand-in for the showtipsview library's StoreUtils (not served by any registry): remembers,
 * in SharedPreferences, which one-time tips (by id) have been shown.
 */
package net.frederico.showtipsview;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreUtils {

    private static final String PREFS_NAME = "showtipsview";
    private static final String KEY_PREFIX = "shown_";

    private final SharedPreferences mPrefs;

    public StoreUtils(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean hasShown(int id) {
        return mPrefs.getBoolean(KEY_PREFIX + id, false);
    }

    void storeShown(int id) {
        mPrefs.edit().putBoolean(KEY_PREFIX + id, true).apply();
    }
}
