/*
 * A serializable theatre guide with a title, type and content. contentItems starts as an empty
 * list, so it is never null on a new instance.
 */
package com.alteria.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 看戏攻略类
 * 
 * 
 */
public class Raiders implements Serializable {

	private static final long serialVersionUID = 1L;
	public String title;
	public String raidersType;
	public String content;

	public List<ContentItem> contentItems = new ArrayList<ContentItem>();
}
