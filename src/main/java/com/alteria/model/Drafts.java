/*
 * A serializable draft record. mImage is an int and mRatingCount is a float. The rest are strings.
 */
package com.alteria.model;

import java.io.Serializable;

/**
 * 草稿类
 * 
 * 
 */
public class Drafts implements Serializable {

	private static final long serialVersionUID = 1L;
	public int mImage;
	public String mTitle;
	public float mRatingCount;
	public String mContent;
	public String mEndTime;

}
