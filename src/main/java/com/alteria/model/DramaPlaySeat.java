/*
 * One row of a seat map: its label and id, its column count and the seats in the row, with the
 * seat list starting empty.
 */
package com.alteria.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DramaPlaySeat implements Serializable {

	private static final long serialVersionUID = 1L;
	public String rowid;// 行名称
	public String rownum;// 行ID
	public String columns;// 列
	public List<DramaPlayColumnSeat> columnSeatList = new ArrayList<DramaPlayColumnSeat>();// 列数据

}
