/*
 * Plain holder of string fields for a code: send time, validity window, id, remark, pass value and
 * description.
 */
package com.alteria.model.pay;

public class SpCode {
	public String sendtime;
	public String timefrom;
	public String sdid;
	public String timeto;
	public String remark;
	public String pass;
	public String description;
	
	public SpCode() {
	}
}
