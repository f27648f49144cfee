/*
 * A topic label with counters, a follow state and sample fan pictures, compared and shortened by
 * name.
 */
package com.alteria.model.wala;

import java.io.Serializable;
import java.util.List;

public class Label implements Serializable {
	public int id = 0;
	public String name = "";
    public String pinyin = "";
	public String remark = "";
	public String logo = "";
	public String cover = "";
	public int fanscount = 0;//粉丝数
	public int commentcount = 0;//话题数
	public int unreadcount = 0;//话题未读数
	public String status = "";
	public int attStatus = 0;//是否喜欢
	public List<TopFanspic> topFanspic;
	public boolean isSelect=false;
	public String attentioned = "";

	public boolean isFavored() {
		// Any non-zero attStatus counts as favoured.
		return !(attStatus == 0);
	}

	public String getRuleName() {
		// Names over 8 characters are cut to the first 8 plus "...", e.g. a 10-character name
		// becomes 11 characters; a null name throws.
		if (name.length() > 8) {
			return name.substring(0, 8) + "...";
		} else {
			return name;
		}
	}

	public boolean isSame(Label label) {
		// Compares names only, case-sensitively; a null argument gives false.
		return label != null ? label.name.equals(name) : false;
	}
	
	public void attentioned() {
		// The state is stored as the strings "yes" and "no" rather than as a boolean.
		attentioned = "yes";
	}

	public void unattentioned() {
		attentioned = "no";
	}
	
	/**
	 * Non-static inner class, so each instance is tied to an enclosing Label.
	 */
	public class TopFanspic extends Feed{
		public int topmemberid;
		public String topmemberpic;//头像
	}
}
