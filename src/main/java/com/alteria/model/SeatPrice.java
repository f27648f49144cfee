/*
 * Holds one seat price entry with all its values as strings.
 */
package com.alteria.model;

import com.android.core.util.StrUtil;

public class SeatPrice {
	public String priceid;
	public String itemPriceid;
	public String price;
	public String seattype;
	public String maxbuy;
	public String remark;
	public String retail;
	
	public String flag;
	
	public  String color;

	/**
	 * Retail is the default: this returns false only when retail is non-blank and equals "N"
	 * ignoring case, so null or blank counts as retail.
	 */
	public boolean isRetail() {
		if (StrUtil.isNotBlank(retail)&&retail.equalsIgnoreCase("N")){
			return false;
		}
		else {
			return true;
		}
	}
	
}
