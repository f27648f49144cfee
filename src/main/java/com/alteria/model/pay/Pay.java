/*
 * Serializable pair of a payment URL and the list of name-value PayParam entries that go with it.
 */
package com.alteria.model.pay;

import java.io.Serializable;
import java.util.List;

public class Pay implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<PayParam> payParams;
	public String payUrl;
}
