/*
 * A serializable advert record whose fields are all public strings: related id, style id, logos,
 * link, title, summary and tag.
 */
package com.alteria.model;

import java.io.Serializable;

public class BaseAdvert implements Serializable{
	private static final long serialVersionUID = -8429380637886382362L;
	
	public String relatedId;
	
	public String styleid;
	
	public String advLogo;
	
	public String link;
	
	public String title;
	
	public String summary;
	
	public String tag;
	
	public String sdlogo;
}
