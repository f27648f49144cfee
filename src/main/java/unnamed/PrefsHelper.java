/*
 * Wraps one private SharedPreferences file held in a static field, with typed getters that take
 * defaults and setters that write synchronously via commit. getInstance must run with a Context
 * before any instance method, because the file is opened in the constructor.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    private static SharedPreferences prefs;

    public static String lastValue = "";

    private static PrefsHelper instance;

    public static int cachedInt;

    private PrefsHelper(Context context) {
        prefs = context.getSharedPreferences("Alteria", Context.MODE_PRIVATE);
    }

    public static PrefsHelper getInstance(Context context) {
        // The check is on prefs, not instance: once prefs is set, later calls return the existing
        // instance and ignore their Context.
        if (prefs == null) {
            instance = new PrefsHelper(context);
        }
        return instance;
    }

    public static PrefsHelper get(Context context) {
        return getInstance(context);
    }

    public String getString(String key) {
        // Missing keys yield an empty string rather than null.
        return prefs.getString(key, "");
    }


    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /** Opens the file with the given Context if needed and stores the value. */
    public static void putString(Context context, String key, String value) {
        getInstance(context).putString(key, value);
    }


    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

}
