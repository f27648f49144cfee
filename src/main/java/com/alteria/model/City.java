/*
 * Serializable city record whose getFirstName caches the first character of the trimmed city name.
 */
package com.alteria.model;

import java.io.Serializable;

public class City implements Serializable {
	private static final long serialVersionUID = 1L;
	public String citycode = "";
	public String cityname = "";
	public String provincename = "";
	public String shortname = "";
	private String firstName;

	public City() {
		super();
	}

	/**
	 * Arguments come in the order code, name, province, short name.
	 */
	public City(String citycode, String cityname, String provincename, String shortname) {
		super();
		this.citycode = citycode;
		this.cityname = cityname;
		this.shortname = shortname;
		this.provincename = provincename;
	}

	public String getFirstName(){
		// Computed once and cached: " Hangzhou" gives "H", and null or blank gives "". Later
		// changes to cityname are not reflected.
		if(firstName == null){
			if(cityname == null || cityname.trim().length() == 0){
				firstName = "";
			} else {
				firstName = cityname.trim().substring(0, 1);
			}
		}
		return firstName;
	}
	
	@Override
	public String toString() {
		return "City [citycode=" + citycode + ", cityname=" + cityname + ", provincename=" + provincename + ", shortname="
				+ shortname + "]";
	}

}
