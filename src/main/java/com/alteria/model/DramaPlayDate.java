/*
 * One show date with the session ids and booking flag tied to it, all as strings.
 */
package com.alteria.model;

import java.io.Serializable;

public class DramaPlayDate implements Serializable {
	public String showdate;
	public String dpids;
	public String booking;
}
