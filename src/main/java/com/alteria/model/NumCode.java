/*
 * One ticket code entry with area, seat, status, price and session details.
 */
package com.alteria.model;

import java.io.Serializable;

public class NumCode implements Serializable {
	private static final long serialVersionUID = 546986365665349132L;
	public String area;
	public String seat;
	public String status;
	public String numUuid;
	public String dramaName;
	public String dpid;
	public String price;
	public String scheduleName;

	public boolean isChecked() {
		// True only for status "N" in any case; status must not be null here, since
		// equalsIgnoreCase is called on it.
		if (status.equalsIgnoreCase("N")) {
			return true;
		}
		return false;
	}

}
