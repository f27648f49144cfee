/*
 * A theatre area with prices, colours and booking data, optionally tied to one discount tier. copy
 * splits an area with several tiers into one area per tier, each with its own tier copy.
 * isSelected is a plain mutable flag holding selection state.
 */
package com.alteria.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtil;

public class DramaTheatreArea implements Serializable {

	private static final long serialVersionUID = 1L;

	public String areaname;// 名称
	public String areaid;// 区域ID
	public String prices;// 价格
	public String booking;// 抢购
	public String colors;// 颜色
	public String gphotzone;

	public DramaPlayDiscount discount;
	public List<DramaPlayDiscount> dispriceList;

	public boolean isSelected = false;

	public boolean isBook() {
		// Only "1" counts as bookable; null or any other value returns false.
		return StringUtil.isNotEmpty(booking) && "1".equalsIgnoreCase(booking);
	}

	/**
	 * Yields one area per tier, or an empty list when the area or its tier list is null. The
	 * copies keep dispriceList null, isSelected false and do not take over the source's own
	 * discount.
	 */
	public static List<DramaTheatreArea> copy(DramaTheatreArea area) {
		List<DramaTheatreArea> areas = new ArrayList<DramaTheatreArea>();
		if (area != null) {
			if (area.dispriceList != null) {
				for (DramaPlayDiscount discount : area.dispriceList) {
					DramaTheatreArea temp = new DramaTheatreArea();
					temp.areaname = area.areaname;
					temp.areaid = area.areaid;
					temp.prices = area.prices;
					temp.booking = area.booking;
					temp.colors = area.colors;
					temp.gphotzone = area.gphotzone;
					temp.discount = copy(discount);
					areas.add(temp);
				}
			}
		}
		return areas;
	}

	/**
	 * Same field-by-field discount copy as in DramaPlayPrice; null in gives null out.
	 */
	public static DramaPlayDiscount copy(DramaPlayDiscount discount) {
		if (discount != null) {
			DramaPlayDiscount dis = new DramaPlayDiscount();
			dis.disid = discount.disid;
			dis.price = discount.price;
			dis.quantity = discount.quantity;
			dis.maxbuy = discount.maxbuy;
			dis.allownum = discount.allownum;
			dis.booking = discount.booking;
			dis.color = discount.color;
			dis.oriprice = discount.oriprice;
			return dis;
		}
		return null;
	}

}
