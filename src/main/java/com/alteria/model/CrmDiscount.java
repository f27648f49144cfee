/*
 * Serializable holder of discount and point-rate strings for one member id.
 */
package com.alteria.model;

import java.io.Serializable;

public class CrmDiscount implements Serializable{
	public String discount;//会员折扣
	public String pointrate;//返点
	public String memberid;
}
