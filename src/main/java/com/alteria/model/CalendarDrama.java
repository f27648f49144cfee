/*
 * A serializable calendar drama entry. The fragment treats type "0" as the special drama whose
 * date opens the calendar.
 */
package com.alteria.model;

import java.io.Serializable;

/**
 * 日历剧目
 *
 */
public class CalendarDrama implements Serializable {

	private static final long serialVersionUID = 1L;

	public String dpid;

	public String name;

	public String date;

	public String type;

}
