/*
 * Serializable holder of a bound card's string attributes, including its discount id and whether
 * it can be cancelled.
 */
package com.alteria.model.pay;

import java.io.Serializable;

public class BindCard implements Serializable {

	private static final long serialVersionUID = 1L;
	public String cancelable;
	public String discountid;
	public String no;
	public String name;
	public String type;
	public String usage;

}
