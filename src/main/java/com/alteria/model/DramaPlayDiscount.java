/*
 * One discount tier for a price: its price, quantity, purchase limits, display colour and a
 * booking flag.
 */
package com.alteria.model;

import java.io.Serializable;

import unnamed.StringUtil;

public class DramaPlayDiscount implements Serializable {

	private static final long serialVersionUID = 1L;

	public String disid;// 折扣id
	public String price;// 价格
	public String quantity;// 数量
	public String oriprice;
	public String allownum;// 购买次数
	public String maxbuy;
	public String booking;// 抢购
	public String color;

	public boolean isBook() {
		// Any non-empty value other than "0" counts as bookable, so "1" and "Y" both return true
		// while null or empty return false.
		return !StringUtil.isEmpty(booking) && !booking.equals("0");
	}
}
