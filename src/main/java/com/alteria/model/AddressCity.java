/*
 * Serializable pair of a city code and a city name.
 */
package com.alteria.model;

import java.io.Serializable;

public class AddressCity implements Serializable{
	private static final long serialVersionUID = 1L;
	public String citycode;
	public String cityname;
}
