/*
 * Runs in Application.attachBaseContext, before any other app code. It makes the base context
 * reachable through Static.CONTEXT for code that runs before Application.onCreate (content
 * providers are created in between); onCreate then replaces it with the Application. Secondary
 * dex files need no installing here: on Android 5.0 and later ART loads every classesN.dex of the
 * APK by itself.
 */
package unnamed;

import android.content.Context;

import com.android.core.entry.Static;

public class BaseContextHelper {

	public static void install(Context base) {
		if (base != null && Static.CONTEXT == null) {
			Static.CONTEXT = base;
		}
	}
}
