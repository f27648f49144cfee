/*
 * A reminder record pairing a drama id with a time string and a message.
 */
package com.alteria.model;

public class LocalRemind {

	public String dramaId;
	public String time;
	public String msg;

}
