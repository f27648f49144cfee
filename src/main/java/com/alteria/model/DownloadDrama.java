/*
 * Plain record of one drama download: identifiers and display fields, creation time, total and
 * downloaded sizes, and download state.
 */
package com.alteria.model;

import unnamed.DownloadConstants;

/**
 * 保存用户下载信息的实体类
 *
 */
public final  class DownloadDrama {
	public String dramaid;
	public String dramaname;
	public String logo;
	public String theatrename;
	public long createTime;
	public long totalSize;
	public long downloadedSize;
	
	
	public DownloadConstants.DownloadState status;
}
