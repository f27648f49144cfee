/*
 * One piece of a post's content, where ItemType says whether it is text, a picture, a video or a
 * GIF; the video fields default to empty strings and vedioType to GEWARA.
 */
package com.alteria.model.wala;

import com.alteria.model.Picture;

import java.io.Serializable;

public class CommentItem implements Serializable {
	private static final long serialVersionUID = -2503303572633917730L;

	public static enum ItemType {
		TEXT, IMAGE, VIDEO, GIF
	}

	public static enum VedioType {
		GEWARA, YOUKU
	}
	
	public ItemType type;
	public String text = "";
	public Picture picture;
	public String videotitle = "";//预告片标题
	public String videono = "";//预告片优酷视频id
	public String vedioUrl = "";
	public VedioType vedioType = VedioType.GEWARA;//预告片类型
}
