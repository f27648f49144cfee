/*
 * Where the app keeps files, and the preference key of the push client id.
 */
package unnamed;

import android.os.Environment;

public class CacheDirs {

	/** Preference key under which the GeTui push client id is stored. */
	public static final String GETUI_CLIENT_ID = "getui_client_id";

	/** Root of the external storage, e.g. "/storage/emulated/0". */
	public static String storagePath = Environment.getExternalStorageDirectory().getPath();

	private CacheDirs() {
	}
}
