/*
 * A member shown in a like list, with id, head image URL, nickname and a display time text.
 */
package com.alteria.model;

import java.io.Serializable;

/**
 * 点赞人
 */
public class Member implements Serializable {

	private static final long serialVersionUID = 1L;
	public String memberid;
	public String headUrl;
	public String nickname;
	public String timetext;
}
