/*
 * Groups the show dates of one month; the date list starts empty.
 */
package com.alteria.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DramaPlayMonth implements Serializable {

	public String showmonth;
	public List<DramaPlayDate> dramaPlayDates = new ArrayList<DramaPlayDate>();
}
