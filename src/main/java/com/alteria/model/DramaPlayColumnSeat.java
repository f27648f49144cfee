/*
 * One seat in a seat-map row: line and rank ids with their display names, plus price, status and
 * type codes kept as raw strings.
 */
package com.alteria.model;

import java.io.Serializable;

public class DramaPlayColumnSeat implements Serializable {

	private static final long serialVersionUID = 1L;
	public String lineno;// 行ID
	public String rankno;// 列ID
	public String price;
	public String status;
	public String loveInd;
	public String seatrank;// 列名称
	public String seatline;// 行名称
	public String seattype;
	public String theatreprice;
}
