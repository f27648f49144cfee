/*
 * Serializable postal address record: recipient name and mobile, province, city and county codes
 * with names, street address, defaultAddress, short form and postal code.
 */
package com.alteria.model;

import java.io.Serializable;

public class Address implements Serializable{
	private static final long serialVersionUID = 1L;
	public String addressid;
	public String realname;
	public String mobile;
	public String provincecode;
	public String provincename;
	public String citycode;
	public String cityname;
	public String countycode;
	public String countyname;
	public String address;
	
	public String defaultAddress;
	public String shortAddress;
	public String postalcode;
	
}
