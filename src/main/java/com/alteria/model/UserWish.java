/*
 * A serializable wish record with date, title, content, price, address, reminder and project date
 * as strings. mUrl is an int and mScore is a float.
 */
package com.alteria.model;

import java.io.Serializable;

/**
 * 想去
 * 
 * 
 */
public class UserWish implements Serializable {

	private static final long serialVersionUID = 1L;
	public int mUrl;
	public String mDate;
	public String mTitle;
	public String mContent;
	public String mPrice;
	public String mAdress;
	public String mRemind;
	public String mProjectDate;
	public float mScore;
}
