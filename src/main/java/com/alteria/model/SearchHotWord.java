/*
 * A serializable search hot word together with its sort value, both stored as strings.
 */
package com.alteria.model;

import java.io.Serializable;

/**
 * 搜索热词
 * 
 * 
 */
public class SearchHotWord implements Serializable {

	private static final long serialVersionUID = 1L;

	public String word;
	
	public String sort;
}
