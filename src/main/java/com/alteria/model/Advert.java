/*
 * Serializable advert record whose isDiff decides whether two adverts count as different.
 */
package com.alteria.model;

import java.io.Serializable;

import unnamed.StringUtil;

public class Advert implements Serializable {
	private static final long serialVersionUID = -8429380637886382362L;

	public String adType;
	public String title;
	public String summary;
	public String advLogo;
	public String link;
	public String tag;
	public String relatedId;
	public String activityId;
	public String discountId;
	public String sdremark;
	public String sdlogo;
	public String canShare;

	/**
	 * Returns false as soon as one of advLogo, link, activityId or discountId is non-empty here
	 * and equal, ignoring case, to the other advert's value; otherwise returns true. Example: the
	 * same link with different logos gives false.
	 */
	public boolean isDiff(Advert advert){
		if(StringUtil.isNotEmpty(advLogo) && advLogo.equalsIgnoreCase(advert.advLogo)){
			return false;
		}
		if(StringUtil.isNotEmpty(link) && link.equalsIgnoreCase(advert.link)){
			return false;
		}
		if(StringUtil.isNotEmpty(activityId) && activityId.equalsIgnoreCase(advert.activityId)){
			return false;
		}
		if(StringUtil.isNotEmpty(discountId) && discountId.equalsIgnoreCase(advert.discountId)){
			return false;
		}
		return true;
	}
	
}
