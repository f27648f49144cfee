/* Stand-in for Umeng online config's UmengOnlineConfigureListener (no registry serves the Umeng SDK). */
package com.umeng.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
	void onDataReceived(JSONObject data);
}
