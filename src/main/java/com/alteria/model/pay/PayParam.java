/*
 * Serializable name-value pair of strings, used as one entry of Pay.payParams.
 */
package com.alteria.model.pay;

import java.io.Serializable;

public class PayParam implements Serializable {
	private static final long serialVersionUID = 4047318914981948195L;
	public String paramName;
	public String paramValue;
}
