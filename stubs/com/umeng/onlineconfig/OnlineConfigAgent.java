/* Stand-in for Umeng online config's OnlineConfigAgent (no registry serves the Umeng SDK): there is no config server
 * here, so no update ever arrives and every parameter is the empty text Umeng gives for one that is not set, which
 * leaves the callers on their own defaults. */
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {
	private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

	public static OnlineConfigAgent getInstance() {
		return INSTANCE;
	}

	public void updateOnlineConfig(Context context) {
	}

	public void setDebugMode(boolean debug) {
	}

	public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
	}

	public void removeOnlineConfigListener() {
	}

	public String getConfigParams(Context context, String key) {
		return "";
	}
}
