/*
 * A named photo folder with its image list and a count that starts at zero.
 */
package com.alteria.model;

import java.util.List;

/**
 * 照片文件列表
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
