/* Stand-in for the Tenpay one-click-pay SDK's FileDownloader (no registry serves that SDK): the Tenpay servers are not
 * reachable from here, so it downloads nothing and writes no file. */
package com.gardatec.android.net;

public class FileDownloader {
	private final boolean overwrite;
	private String saveDir;
	private String fileName;

	public FileDownloader(boolean overwrite) {
		this.overwrite = overwrite;
	}

	public void setSavePath(String saveDir, String fileName) {
		this.saveDir = saveDir;
		this.fileName = fileName;
	}

	/** Always false: nothing was downloaded. */
	public boolean download(String url) {
		return false;
	}
}
