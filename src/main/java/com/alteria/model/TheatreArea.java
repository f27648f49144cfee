/*
 * Holds one seating area with its prices and discount list.
 */
package com.alteria.model;

import java.io.Serializable;
import java.util.List;

import unnamed.StringUtil;

public class TheatreArea implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Areas start selected.
	 */
	public boolean isSelected = true;
	public String gphotzone;
	public String areaid;
	public String areaname;
	public String booking;
	public String prices;
	
	public List<DramaPlayDiscount> dispriceList;
	
	/**
	 * Bookable only when booking is "1"; null, "0" and any other value give false.
	 */
	public boolean isBook(){
		if (StringUtil.isNotEmpty(booking)&&"1".equalsIgnoreCase(booking)){
			return true;
		}
		return false;
	}
}
