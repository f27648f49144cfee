/*
 * Static boolean get and set on the same preferences file name PrefsHelper opens, using the
 * caller's Context each time so no instance is needed. Writes go through commit, which blocks
 * until the value is stored.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.core.entry.Static;

public final class GewaraPrefs {

    private static Context appContext = Static.CONTEXT;

    public static void setBooleanPref(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("Alteria", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBooleanPref(Context context, String key, boolean defValue) {
        SharedPreferences prefs = context.getSharedPreferences("Alteria", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defValue);
    }

}
