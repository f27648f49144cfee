/*
 * A Feed holding a list of Label entries that addWalaTag appends to, plus an isFromMovieDetail
 * flag that defaults to false.
 */
package com.alteria.model.wala;

import java.util.ArrayList;
import java.util.List;

public class LabelFeed extends Feed {
	public List<Label> data = new ArrayList<Label>();
	public boolean isFromMovieDetail = false;
	
	public void addWalaTag(Label item) {
		data.add(item);
	}
}
