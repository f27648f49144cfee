/*
 * A serializable footprint record with month, year, title, content and a float rating. mUrl is an
 * int, not a string.
 */
package com.alteria.model;

import java.io.Serializable;

/**
 * 足迹
 * 
 * 
 */
public class UserFootprints implements Serializable {

	private static final long serialVersionUID = 1L;
	public int mUrl;
	public String mMonth;
	public String mTitle;
	public String mContent;
	public String mYear;
	public float mRating;
}
