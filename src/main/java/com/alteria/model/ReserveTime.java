/*
 * Holds one reservable time slot with its total and reserved counts.
 */
package com.alteria.model;

import java.io.Serializable;

public class ReserveTime implements Serializable{

	private static final long serialVersionUID = -1339251985185917321L;
	public String reserveid;
	public String date;
	public String starttime;
	public String endtime;
	
	public int totalnum;
	public int reservenum;
	
	/**
	 * Full only when the counts are exactly equal; a reservenum above totalnum reports not full.
	 */
	public boolean isFullReserve(){
		if(totalnum==reservenum){
			return true;
		}
		return false;
	}
}
