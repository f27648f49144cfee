/*
 * Holds one seat type's price and booking data for a performance; prices order from low to high.
 */
package com.alteria.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtil;

/**
 * 表演项目单价类
 */
public class Price implements Serializable,Comparable<Price>{

	private static final long serialVersionUID = 1L;
	
	public String seattype;
	
	public int price;
	
	public int color=0;
	
	public String flag;
	
	public String booking;
	
	public String maxbuy;
	
	public int quantity=-1;
	
	public int oldprice=-1;
	
	public List<String> areaids=new ArrayList<String>();
	
	/**
	 * False when booking is empty or exactly "0"; any other value counts as bookable.
	 */
	public boolean isBook(){
		if (StringUtil.isEmpty(booking)||booking.equals("0")){
			return false;
		}
		return true;
	}

	/**
	 * Orders ascending by price through subtraction; 80 against 120 gives -40.
	 */
	@Override
	public int compareTo(Price price) {
		return this.price-price.price;
	}
}
