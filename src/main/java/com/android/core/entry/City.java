/*
 * Holds one city's code, names and province, and lazily derives values used to group, sort and
 * search city lists. getFirstCode gives the group key, compareTo orders cities by it, and
 * getInitials feeds the prefix test in compareInitials. Derived values are cached in fields that
 * start null. Their setters override the computation, but changing cityname or shortname later
 * does not refresh a value already cached.
 */
package com.android.core.entry;

import android.annotation.SuppressLint;

import com.android.core.util.AppTools;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * 城市信息
 * */
@SuppressLint("DefaultLocale")
public class City implements Serializable, Comparable<City> {

	private static final long serialVersionUID = 1L;
	/**
	 * A city whose provincename equals this string forms its own group, and getFirstCode returns
	 * the string itself as that group's key.
	 */
	private static final String HOT_GROUP = "热门城市";
	private String citycode = "";
	private String cityname = "";
	private String shortname = "";
	private String provincename = "";
	
	private String firstCode;
	private String initials;
	private String firstName;
	
	public City() {
		
	}
	
	public City(String citycode, String cityname, String provincename, String shortname) {
		this.citycode = citycode;
		this.cityname = cityname;
		this.shortname = shortname;
		this.provincename = provincename;
	}
	
	public void setFirstCode(String firstCode) {
		this.firstCode = firstCode;
	}
	
	/**
	 * Example: shortname " beijing " trims to "beijing" and yields "B". A non-letter first
	 * character returns "" without caching, so the check repeats on every call. A blank shortname
	 * caches "".
	 */
	public String getFirstCode() {
		if(firstCode == null) {
			if(HOT_GROUP.equals(provincename)) {
				firstCode = HOT_GROUP;
			} else {
				if(shortname == null || shortname.trim().length() == 0) {
					firstCode = "";
				} else {
					char firstChar = shortname.trim().substring(0, 1).charAt(0);
					Pattern pattern = Pattern.compile("^[A-Za-z]+$");
					if(!pattern.matcher(""+firstChar).matches()){
						return "";
					} else {
						firstCode = ("" + firstChar).toUpperCase();
					}
				}
			}
		}
		return firstCode;
	}
	
	public String getInitials() {
		if(initials == null) {
			initials = AppTools.getInitials(cityname);
		}
		return initials;
	}
	
	public String getFirstName() {
		if(firstName == null) {
			if(cityname == null || cityname.trim().length() == 0) {
				firstName = "";
			} else {
				firstName = cityname.trim().substring(0, 1);
			}
		}
		return firstName;
	}
	
	@Override
	public String toString() {
		return "City [citycode=" + citycode + ", cityname=" + cityname
				+ ", provincename=" + provincename + ", shortname=" + shortname
				+ "]";
	}

	@Override
	public int compareTo(City city) {
		return getFirstCode().compareToIgnoreCase(city.getFirstCode());
	}
	
	/**
	 * Compares only the overlap of code and the initials, case-sensitively. With initials "BJ":
	 * "B" and "BJX" give true, and "BX" gives false at the second character. Blank code or empty
	 * initials give false.
	 */
	public boolean compareInitials(String code) {
		boolean result = false;
		if(code == null || code.trim().length() == 0) {
			return result;
		}
		String initials = getInitials();
		int i = 0;
		int len = initials.length() < code.length() ? initials.length() : code.length();
		for(i = 0; i < len; i++) {
			if(code.charAt(i) != initials.charAt(i)) {
				result = false;
				break;
			} else {
				result = true;
			}
		}
		return result;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getShortname() {
		return shortname;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setInitials(String initials) {
		this.initials = initials;
	}
	
}
