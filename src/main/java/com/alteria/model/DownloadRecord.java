/*
 * List row for downloads, tagged by type with one of the four TYPE_ constants.
 */
package com.alteria.model;

import unnamed.DownloadConstants;

public class DownloadRecord {
	
	public static final int TYPE_TASK = 2;
	public static final int TYPE_DATA = 1;
	public static final int TYPE_TITLE_DOWNLOADING = 3;
	public static final int TYPE_TITLE_DOWNLOADED = 4;
	public DownloadConstants task;
	public DownloadTaskData data;
	public String title;
	public int type;
	
	/**
	 * Shallow copy: the task and data references are shared with the source record.
	 */
	public void copy(DownloadRecord record){
		this.task = record.task;
		this.data = record.data;
		this.type = record.type;
		this.title = record.title;
	}
	
}
