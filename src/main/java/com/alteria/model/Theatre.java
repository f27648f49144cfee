/*
 * Holds one venue's details as strings and converts its time bounds and map coordinates into typed
 * values.
 */
package com.alteria.model;

import com.android.core.util.DateUtil;

import java.io.Serializable;
import java.util.Date;

import unnamed.StringUtil;

/**
 * 演出场馆
 */
public class Theatre implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 场馆id
	 */
	public String theatreid;
	public String theatrename;
	/**
	 * 场馆logo
	 */
	public String logo;
	/**
	 * 场馆详细地址
	 */
	public String address;

	public String bpointx;

	public String bpointy;
	public String transport;
	public String indexarea;
	public String citycode;
	public String cityname;
	public String countyname;
	public String feature;
	public String firstpic;
	public String clickedtimes;
	public String collectedtimes;
	public String generalmark;

	public String pointx;
	public String pointy;
	public String minstart;
	public String maxclose;

	public String stationname;

	public String linename;
	/**
	 * 场馆电话
	 */
	public String contactphone;
	
	public String content;

	/**
	 * Parses minstart with DateUtil.getDateFormat; returns null when minstart is empty.
	 */
	public Date getPlayTime() {
		return StringUtil.isEmpty(minstart) ? null
				: DateUtil.getDateFormat(minstart);
	}

	/**
	 * Parses maxclose the same way; returns null when maxclose is empty.
	 */
	public Date getEndTime() {
		return StringUtil.isEmpty(maxclose) ? null
				: DateUtil.getDateFormat(maxclose);
	}

	/**
	 * Parses bpointx as a double and returns 0.0 when it is empty; non-numeric text throws
	 * NumberFormatException. bpointx is used here, not pointx.
	 */
	public Double getDefaultX() {

		return StringUtil.isNotEmpty(bpointx) ? Double.parseDouble(bpointx)
				: 0.0;
	}

	/**
	 * Same as getDefaultX, for bpointy.
	 */
	public Double getDefaultY() {
		return StringUtil.isNotEmpty(bpointy) ? Double.parseDouble(bpointy)
				: 0.0;
	}
	
	
}
