/*
 * Holds a screen's start and end time, name and size as strings.
 */
package com.alteria.model;

import java.io.Serializable;

public class Screen implements Serializable {
	public String startTime;
	public String endTime;
	public String name;
	public String size;

}
