/* Stand-in for the Baidu auto-update SDK's AppUpdateInfoForInstall (no registry serves the Baidu SDKs): an already
 * downloaded newer version. The stand-in never has one. */
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
	private String installPath;
	private String appChangeLog;

	public String getInstallPath() {
		return installPath;
	}

	public String getAppChangeLog() {
		return appChangeLog;
	}
}
