/* Stand-in for Easemob's EMCallBack (no registry serves the Easemob chat SDK). */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
