/*
 * Holds one strategy entry for a drama; entries sort by sortnum ascending.
 */
package com.alteria.model;

import java.io.Serializable;

public class Strategy implements Serializable,Comparable<Strategy> {

	private static final long serialVersionUID = -8602717138124465651L;

	public int id;

	public Integer sortnum;

	public String platform;

	public int dramaid;

	public String addtime;

	public String updatetime;

	public String title;

	public String description;

	public String raidersType;
	/**
	 * Compares the boxed sortnum values, so a null sortnum on either side throws
	 * NullPointerException.
	 */
	@Override
	public int compareTo(Strategy obj) {
		return this.sortnum.compareTo(obj.sortnum);
	}
}
