/*
 * Groups one DownloadDrama with its list of DownloadTaskData entries.
 */
package com.alteria.model;

import java.util.List;

public class DownloadDramaRecord {
	public DownloadDrama downloadDrama;
	public List<DownloadTaskData> downloadTaskDatas;
}
