/*
 * Serializable sub-option of a payment method, holding a display name and an alias.
 */
package com.alteria.model.pay;

import java.io.Serializable;

public class SubPayMethod implements Serializable {

	private static final long serialVersionUID = -6820709592143947313L;

	private String subPayalias;
	
	String ALIWAPPAY_CCB = "aliwapPay:DEBITCARD_CCB"; // 建设银行
	
	String subPayName_CCB = "建设银行";
	
	public String subPayname;
	

	
	
	public String getSubPayalias() {
		// When the display name equals the fixed name in subPayName_CCB, the constant alias is
		// returned in place of the stored one; otherwise the stored alias comes back, possibly
		// null.
		if (subPayName_CCB.equals(subPayname)) {
			return ALIWAPPAY_CCB;
		}
		return subPayalias;
	}

	public void setSubPayalias(String subPayalias) {
		this.subPayalias = subPayalias;
	}
}
