/*
 * Global holders set by the app. HttpService reads CONTEXT once, when it first loads, so CONTEXT
 * must be set before then.
 */
package com.android.core.entry;

import android.content.Context;
import android.view.LayoutInflater;

public class Static {

	public static String SharedPreferencesName = null;
	public static Context CONTEXT = null;
	public static LayoutInflater INFLATER = null;
}
