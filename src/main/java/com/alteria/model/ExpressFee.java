/*
 * Delivery fee data: the fee and the free-delivery threshold as nullable Integers, each with its
 * own detail text.
 */
package com.alteria.model;

import java.io.Serializable;

public class ExpressFee implements Serializable {
	private static final long serialVersionUID = 913749319643698515L;
	public Integer expressfee;
	public String expressfeeDetail;
	public Integer freelimit;
	public String freelimitDetail;
}
