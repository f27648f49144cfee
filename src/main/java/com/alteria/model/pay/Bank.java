package com.alteria.model.pay;

import java.io.Serializable;

/**
 * 财付通可选银行
 */
public class Bank implements Serializable {
	private static final long serialVersionUID = 1L;
	public String code;// 银行代码
	public String name;// 银行名称
}
