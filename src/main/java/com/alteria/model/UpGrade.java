/*
 * Holds version and upgrade data on top of Feed, with a static map that tells a parser which field
 * receives each incoming key.
 */
package com.alteria.model;

import com.android.core.entry.Feed;

import java.util.HashMap;

public class UpGrade extends Feed {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as "0" rather than null.
	 */
	public String versionCode = "0";

	public String versionName;

	public String upGradeUrl;

	// 强制更新
	public String foceversion;

	// 更新
	public String specificversion;

	public String remark;

	/**
	 * Keys are the incoming names and values the field names; "upgradeUrl" goes to upGradeUrl, and
	 * code and error are not declared in this class.
	 */
	private static HashMap<String, String> propertyMap = new HashMap<String, String>();

	static {
		propertyMap.put("versionCode", "versionCode");
		propertyMap.put("versionName", "versionName");
		propertyMap.put("upgradeUrl", "upGradeUrl");
		propertyMap.put("foceversion", "foceversion");
		propertyMap.put("specificversion", "specificversion");
		propertyMap.put("code", "code");
		propertyMap.put("error", "error");
		propertyMap.put("remark", "remark");
	}

	/**
	 * Returns the shared static map itself, so a caller's changes affect every later parse.
	 */
	public static HashMap<String, String> getParserPropertyMap() {
		return propertyMap;
	}

}
