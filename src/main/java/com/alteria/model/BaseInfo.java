/*
 * Serializable pair of strings, iconInfo and textInfo, with no behavior.
 */
package com.alteria.model;

import java.io.Serializable;

public class BaseInfo implements Serializable{
	private static final long serialVersionUID = 6079478885106192413L;

	public String iconInfo;
	
	public String textInfo;

}
