/*
 * Holds one seat's address, type, area name, price and color as strings.
 */
package com.alteria.model;

import java.io.Serializable;

public class SeatInfo implements Serializable{

	public String seatAdd;
	public String seatType;
	public String areaName;
	public String price;
	public String color;
}
