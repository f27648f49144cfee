/*
 * Records one network call's id, ip, url, status, error, call date, device id, time and url flag.
 * Static constants hold the key name for each field.
 */
package com.alteria.model;

public class Statistics {
	public static String ID;
	public static String IP;
	public static String URL;
	public static String STATUS;
	public static String ERROR;
	public static String CALLDATE;
	public static String DEVICEID;
	public static String TIME;
	public static String FORURL;

	public String id;
	public String ip;
	public String url;
	public int status;
	public String error;
	public String calldate;
	public String deviceid;
	public long time;
	public boolean forUrl;
	static {
		ID = "id";
		IP = "ip";
		URL = "url";
		STATUS = "status";
		ERROR = "error";
		CALLDATE = "calldate";
		DEVICEID = "deviceid";
		TIME = "time";
		FORURL = "forurl";
	}

	/**
	 * Joins every field as "name = value" pairs; null strings print as "null".
	 */
	@Override
	public String toString() {
		return "id = " + id + " ip = " + ip + " url = "
				+ url + " status = " + status + " error = "
				+ error + " calldate = " + calldate + " deviceid = "
				+ deviceid + " time = " + time + " forUrl= " + forUrl;
	}
}
