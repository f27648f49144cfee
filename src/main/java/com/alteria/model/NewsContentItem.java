/*
 * One block of a news body, with type telling TEXT from IMAGE; the text and the picture with its
 * size attributes sit side by side in the same object.
 */
package com.alteria.model;

import java.io.Serializable;
import java.util.List;

public class NewsContentItem implements Serializable {

	private static final long serialVersionUID = -979190203339937454L;
	public ItemType type;

	public String id;

	public String text;
	public Picture picture;
	public List<ImgAttribute> imgAttribute;

	public enum ItemType {
		TEXT, IMAGE
	}
}
