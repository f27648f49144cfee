/*
 * Serializable content block whose type marks it as TEXT or IMAGE; text, picture and image
 * attributes hold its data.
 */
package com.alteria.model;

import java.io.Serializable;
import java.util.List;

public class ContentItem implements Serializable {

	private static final long serialVersionUID = 3855197738764014551L;
	public enum ItemType {
		TEXT, IMAGE
	}
	public ItemType type;
	public String id;
	public String text;
	public Picture picture;
	
	public List<ImgAttribute> imgAttribute;
}
