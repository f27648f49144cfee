/*
 * One sale discount option: its id, a price held in fen and the number of tickets it covers.
 */
package com.alteria.model;

import java.io.Serializable;

public class Extprice implements Serializable {

	private static final long serialVersionUID = 1L;

	public String extpriceid; // 售卖折扣项id

	public int price; // 售卖折扣项价格,单位:分

	public int num; // 售卖折扣项抵用票数

}
