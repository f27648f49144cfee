/* Stand-in for Easemob's FileMessageBody (no registry serves the Easemob chat SDK): a file held on this device. There is
 * no chat server here, so it has no remote copy and nothing is ever downloaded. */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {
	private final String localUrl;
	EMCallBack downloadCallback;

	protected FileMessageBody(File file) {
		this.localUrl = file == null ? null : file.getAbsolutePath();
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return null;
	}

	public String getSecret() {
		return null;
	}

	public void setDownloadCallback(EMCallBack callback) {
		this.downloadCallback = callback;
	}
}
