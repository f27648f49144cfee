/*
 * Serializable county record: code, name and brief name, all strings.
 */
package com.alteria.model;

import java.io.Serializable;

public class County implements Serializable{
	private static final long serialVersionUID = 1L;
	public String countycode;
	public String countyname;
	public String briefname;
}
