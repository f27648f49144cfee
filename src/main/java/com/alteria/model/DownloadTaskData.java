package com.alteria.model;

import unnamed.DownloadConstants.DownloadPriority;
import unnamed.DownloadConstants.DownloadState;

/**
 * Persisted record of one download task (table DOWNLOAD_TASKS).
 */
public class DownloadTaskData {
	public String url;
	public DownloadTaskParam params = new DownloadTaskParam();
	public DownloadState status = DownloadState.NONE;
	public DownloadPriority priority = DownloadPriority.NORMAL;
	public String dramaid;
	public long totalSize;
	public long downloadedSize;
	public long createTime;

	public String getParam(String key) {
		return params == null ? null : params.getParam(key);
	}
}
