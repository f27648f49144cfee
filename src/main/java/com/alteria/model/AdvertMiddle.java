/*
 * Serializable advert record with logo, title, summary, tag, link, related id and order number,
 * all kept as strings.
 */
package com.alteria.model;

import java.io.Serializable;

public class AdvertMiddle implements Serializable {
	private static final long serialVersionUID = -8429380637886382362L;

	public String advLogo;
	public String title;
	public String summary;
	public String tag;
	public String link;
	public String relatedid;
	public String ordernum;
	
}
