/*
 * Pairs a date label and a list position with one News item.
 */
package com.alteria.model;

import java.io.Serializable;

public class NewsDate implements Serializable {

	private static final long serialVersionUID = 1L;
	public String date;
	public int location;
	public News news;
}
