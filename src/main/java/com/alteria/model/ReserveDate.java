/*
 * Holds one reservable date with its reserved and total place counts.
 */
package com.alteria.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReserveDate implements Serializable {

	private static final long serialVersionUID = -3376924339260150260L;
	public String date;
	public int reservenum=0;
	public int totalnum;
	
	/**
	 * True while reservenum plus quantity stays at or below totalnum; with 8 of 10 taken, 2 fits
	 * and 3 does not.
	 */
	public boolean isReserve(int quantity){
		if(reservenum+quantity>totalnum){
			return false;
		}
		return true;
	}
	/**
	 * 获取date的毫秒
	 * @return
	 */
	public long getTimeInMillis(){
		// Parses date as yyyy-MM-dd in the default time zone; a parse failure returns 0.
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
		Date d=null;
		try {
			d=dateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		return d.getTime();
	}
}
