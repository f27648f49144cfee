package com.alteria.model;

/**
 * 图片及其在屏幕上的位置（x, y, width, height，单位：像素），
 * 用于相册选图和图片放大/缩小的过渡动画。getWidth()/getHeight()是图片本身的宽高。
 */
public class ImageItem extends Picture {

	private static final long serialVersionUID = 1L;

	public int x;
	public int y;
	public int width;
	public int height;

	public ImageItem() {
		super();
	}

	/** 参数顺序：宽、高、左、上（Picture.createItem也按此顺序传入） */
	public ImageItem(int width, int height, int x, int y) {
		super();
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

}
