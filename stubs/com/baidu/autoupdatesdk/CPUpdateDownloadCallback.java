/* Stand-in for the Baidu auto-update SDK's CPUpdateDownloadCallback (no registry serves the Baidu SDKs). */
package com.baidu.autoupdatesdk;

public interface CPUpdateDownloadCallback {
	void onStart();

	void onPercent(int percent, long received, long fileSize);

	void onDownloadComplete(String path);

	void onFail(Throwable error, String content);

	void onStop();
}
