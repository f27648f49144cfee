/*
 * Holds a growing list of WalaScreen items next to the shared Feed status fields; callers append
 * with addItem and read items back by index or through the count.
 */
package com.alteria.model;

import com.alteria.model.wala.Feed;

import java.util.ArrayList;
import java.util.List;

public class WalaScreenFeed extends Feed {

	private static final long serialVersionUID = 1906111201617787156L;

	private List<WalaScreen> walaScreenList = new ArrayList<WalaScreen>();

	public List<WalaScreen> getwalaScreenList() {
		return walaScreenList;
	}

	public void addItem(WalaScreen walaScreen) {
		walaScreenList.add(walaScreen);
	}
	
	/**
	 * No range check here, so a position outside 0 to count minus 1 throws
	 * IndexOutOfBoundsException from the list.
	 */
	public WalaScreen getWalaScreen(int position){
		return walaScreenList.get(position);
	}
	
	public int getWalaScreenCount(){
		return walaScreenList == null ? 0 : walaScreenList.size();
	}

}
