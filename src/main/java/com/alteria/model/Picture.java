/*
 * Holds one picture's ids, urls, thumbnail path, title and selection state, with a display size
 * that defaults to 200 by 200 and can be turned into an ImageItem placed at given coordinates.
 */
package com.alteria.model;

import java.io.Serializable;

public class Picture implements Serializable {

	private static final long serialVersionUID = 4817192567190874752L;
	public String description;
	public String pictureUrl;
	private String remoteUrl;
	private boolean isSelected = false;
	private String title;
	public String pictureid;
	private String thumbnailPath;
	/**
	 * picw and pich are separate from pictureWidth and pictureHeight, which getWidth, setWidth,
	 * getHeight and setHeight use.
	 */
	public int picw;
	public int pich;

	// 默认宽
	private int pictureWidth = 200;

	// 默认高
	private int pictureHeight = 200;

	public Picture() {
		super();
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	public int getWidth() {
		return pictureWidth;
	}

	public void setWidth(int width) {
		this.pictureWidth = width;
	}

	public int getHeight() {
		return pictureHeight;
	}

	public void setHeight(int height) {
		this.pictureHeight = height;
	}

	public String getPictureid() {
		return pictureid;
	}

	public void setPictureid(String pictureid) {
		this.pictureid = pictureid;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Creates an ImageItem with the given x, y, w and h, then copies the id, thumbnail path, url,
	 * display width and height and the selection flag onto it. The title, description, remoteUrl,
	 * picw and pich are not copied.
	 */
	public ImageItem createItem(int x, int y, int w, int h) {
		ImageItem item = new ImageItem(x, y, w, h);
		item.setPictureid(getPictureid());
		item.setThumbnailPath(getThumbnailPath());
		item.setPictureUrl(getPictureUrl());
		item.setWidth(getWidth());
		item.setHeight(getHeight());
		item.setSelected(isSelected());
		return item;
	}
}
