/* Stand-in for the Baidu auto-update SDK's CPCheckUpdateCallback (no registry serves the Baidu SDKs). */
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {
	void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall installInfo);
}
