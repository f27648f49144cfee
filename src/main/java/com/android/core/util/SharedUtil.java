package com.android.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.core.entry.Static;

/**
 * The app's preferences, in the file Static.SharedPreferencesName of Static.CONTEXT.
 */
public class SharedUtil {

	public static SharedPreferences getSharedPreferences() {
		return Static.CONTEXT.getSharedPreferences(Static.SharedPreferencesName, Context.MODE_PRIVATE);
	}

	public static String getPreferStr(String key) {
		return getSharedPreferences().getString(key, "");
	}

	public static void setPreferStr(String key, String value) {
		getSharedPreferences().edit().putString(key, value).commit();
	}

	public static boolean getPreferBool(String key, boolean defValue) {
		return getSharedPreferences().getBoolean(key, defValue);
	}

	public static void setPreferBool(String key, boolean value) {
		getSharedPreferences().edit().putBoolean(key, value).commit();
	}

	public static int getPreferInt(String key, int defValue) {
		return getSharedPreferences().getInt(key, defValue);
	}

	public static void delPrefer(String key) {
		getSharedPreferences().edit().remove(key).commit();
	}
}
