/*
 * Serializable grouping of a type value string with its list of Bank entries.
 */
package com.alteria.model.pay;

import java.io.Serializable;
import java.util.List;

public class TencentPayBankType implements Serializable {
	private static final long serialVersionUID = 1L;
	public String typeval;
	public List<Bank> banks;
}
