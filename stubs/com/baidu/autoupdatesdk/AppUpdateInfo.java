/* Stand-in for the Baidu auto-update SDK's AppUpdateInfo (no registry serves the Baidu SDKs): a newer version on offer.
 * The stand-in never offers one. */
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
	private String appChangeLog;

	public String getAppChangeLog() {
		return appChangeLog;
	}
}
