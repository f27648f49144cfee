/*
 * A serializable record of a recent show. It holds release and end dates, the drama id, smallname
 * and city fields, all as strings.
 */
package com.alteria.model;

import java.io.Serializable;

/**
 * 最近演出类
 * 
 * 
 */
public class MoreConcert implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String releasedate;

	public String enddate;

	public String dramaid;

	public String smallname;

	public String city;

	public String citycode;

	public String state;

}
