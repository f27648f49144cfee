/*
 * One ticket price in an area, optionally bound to a single discount tier that then drives both
 * its booking flag and its sort order. copy expands a price with several discount tiers into one
 * DramaPlayPrice per tier, each carrying the base fields plus its own copy of that tier, so tiers
 * can be listed and sorted as separate entries. The other flags are string codes checked by the
 * is* methods.
 */
package com.alteria.model;

import com.android.core.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtil;

public class DramaPlayPrice implements Serializable, Comparable<DramaPlayPrice> {

	private static final long serialVersionUID = 1L;
	public String areaid;// 区域ID
	public String areaname;// 区域名称
	public String color;
	public String price;// 面值
	public String theatreprice;// 打包价
	public String flag;// C：公众可卖，其他不可卖
	public String status;// 状态 活动不关心状态 只关心数量
	public String quantity;// 数量
	public String sales;// 售卖数量
	public String sellOut;// 是否售完
	public String priceid;
	public String dpid;// 场次ID
	public String dramaid;
	public String itemPriceid;// 打包价格信息
	public String maxbuy;
	public String booking;
	public String remark;// 特别说明
	public String retail;// （Y：打包零售；N:不可打包零售）
	public String allowaddnum;

	/**
	 * Null means the plain base price; copy sets one tier here on each expanded entry.
	 */
	public DramaPlayDiscount discount = null;

	public List<DramaPlayDiscount> dispriceList = new ArrayList<DramaPlayDiscount>();

	public boolean isBook() {
		// With a discount set, only the discount's booking is read and this price's own booking is
		// ignored; both checks need exactly "1".
		if (discount == null) {
			if (StringUtil.isNotEmpty(booking) && booking.equals("1"))
				return true;
			else
				return false;
		} else {
			if (StringUtil.isNotEmpty(discount.booking) && discount.booking.equals("1"))
				return true;
			else
				return false;
		}
	}

	public boolean isRetail() {
		// Retail is allowed by default; only a non-blank "N" in any case turns it off.
		if (StrUtil.isNotBlank(retail) && retail.equalsIgnoreCase("N")) {
			return false;
		}
		return true;
	}

	/**
	 * 是否售完
	 */
	public boolean isReserve() {
		// Sold out for any non-empty sellOut other than "0"; null or empty means still on sale.
		if (StringUtil.isEmpty(sellOut) || sellOut.equals("0"))
			return false;
		else
			return true;
	}

	/**
	 * Returns one entry per tier, e.g. a price with two tiers gives two entries; a null price or
	 * null tier list gives an empty list. Each copy gets a fresh empty dispriceList, and the
	 * source's own discount field is not carried over.
	 */
	public static List<DramaPlayPrice> copy(DramaPlayPrice price) {
		List<DramaPlayPrice> prices = new ArrayList<DramaPlayPrice>();
		if (price != null) {
			if (price.dispriceList != null) {
				for (DramaPlayDiscount discount : price.dispriceList) {
					DramaPlayPrice temp = new DramaPlayPrice();
					temp.priceid = price.priceid;
					temp.dpid = price.dpid;
					temp.dramaid = price.dramaid;
					temp.itemPriceid = price.itemPriceid;
					temp.areaname = price.areaname;
					temp.areaid = price.areaid;
					temp.price = price.price;
					temp.theatreprice = price.theatreprice;
					temp.status = price.status;
					temp.quantity = price.quantity;
					temp.sales = price.sales;
					temp.sellOut = price.sellOut;
					temp.booking = price.booking;
					temp.maxbuy = price.maxbuy;
					temp.allowaddnum = price.allowaddnum;
					temp.remark = price.remark;
					temp.color = price.color;
					temp.flag = price.flag;
					temp.retail = price.retail;
					temp.discount = copy(discount);
					prices.add(temp);
				}
			}
		}
		return prices;
	}

	/**
	 * Field-by-field copy into a new object; null in gives null out.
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

	public boolean isPublicTicket() {
		// Public sale only for flag "C" in any case; null returns false.
		if (flag != null && flag.equalsIgnoreCase("C"))
			return true;
		return false;
	}

	@Override
	public int compareTo(DramaPlayPrice another) {
		// Compares effective prices, taking the discount price where a discount is set and the
		// base price otherwise, e.g. a discount price "80" against a base price "100" gives -20,
		// so lists sort cheapest first. A null or non-numeric price makes Integer.valueOf throw
		// NumberFormatException.
		if (discount != null && another.discount != null) {
			return Integer.valueOf(discount.price).intValue() - Integer.valueOf(another.discount.price).intValue();
		} else if (discount != null && another.discount == null) {
			return Integer.valueOf(discount.price).intValue() - Integer.valueOf(another.price).intValue();
		} else if (discount == null && another.discount != null) {
			return Integer.valueOf(price).intValue() - Integer.valueOf(another.discount.price).intValue();
		} else {
			return Integer.valueOf(price).intValue() - Integer.valueOf(another.price).intValue();
		}
	}

}
