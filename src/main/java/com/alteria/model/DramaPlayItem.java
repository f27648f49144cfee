/*
 * One performance session in a listing, with string fields turned on demand into dates, flags and
 * a display price string. getPlayTime and getEndTime return null for empty input instead of
 * calling the parser, and getPrices expands a comma-separated list into readable text.
 */
package com.alteria.model;

import com.android.core.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.DateFormatUtil;
import unnamed.StringUtil;

public class DramaPlayItem implements Serializable {

	private static final long serialVersionUID = 4773889880853154218L;
	public String theatreid;
	public String theatrename;
	public String dramaid;
	public String dramaname;
	public String dpid;// 场次ID
	public String name;// 场次名
	public String closetime;
	public String open;
	public String show;
	public String citycode;
	public String roomnum;// 创建场次需要的区域ID
	public String playtime;
	public String endtime;
	public String elecard;
	public String opentime;
	public String remarks;
	public String language;// 语言
	public String status;
	public String disCount;// 抢购优惠
	public String maxbuy;
	public String period;// 卖品
	public String takemethod;// 支取方式
	public String crmMsg;
	public String greetings;// 贺词
	public String separate;
	public String expressid;
	public String prepay;// 在线支付
	public String opentype;
	public String crmFlag;
	public String gypMsg;
	public String fieldname;// 场馆
	public String fieldid;
	public String fieldlogo;
	public String areaCount;
	public String booking;// 可预定

	public String prices;// 票价范围

	public String idcard;

	public List<DramaPlayArea> theatreSeatAreaList = new ArrayList<DramaPlayArea>();

	public Date getPlayTime() {
		// An empty or null playtime yields null, so callers must handle a missing date.
		if (StringUtil.isEmpty(playtime))
			return null;
		return DateUtil.getDateFormat(playtime);
	}

	public Date getEndTime() {
		if (StringUtil.isEmpty(endtime))
			return null;
		return DateUtil.getDateFormat(endtime);
	}

	/**
	 * Reformats the given text, not a field, from "yyyy-MM-dd HH:mm:ss" into the shorter "MM/dd
	 * HH:mm" form.
	 */
	public String getFormatTime(String time) {
		return DateFormatUtil.convertFormat(time, "yyyy-MM-dd HH:mm:ss", "MM/dd HH:mm");
	}

	/**
	 * 是否选座
	 */
	public boolean isSelectSeat() {
		// Substring match, so any opentype that contains "seat" counts as seat selection.
		return StringUtil.isNotEmpty(opentype) && opentype.contains("seat");
	}

	/**
	 * 通票
	 */
	public boolean isGlobalTicket() {
		// The literal is the receiver, so a null period returns false and only "N" in any case
		// returns true.
		return "N".equalsIgnoreCase(period);
	}

	public String getPrices() {
		if (StringUtil.isEmpty(prices)) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		// Example: "180,280" splits into two parts and becomes "180元, 280元", with a separator only
		// between entries.
		String[] priceTypes = prices.split(",");
		if (null != priceTypes && priceTypes.length > 0) {
			int len = priceTypes.length;
			for (int i = 0; i < len; i++) {
				sb.append(priceTypes[i]).append("元");
				if (i < len - 1) {
					sb.append(", ");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 可预定
	 */
	public boolean isBook() {
		// Only "1" counts as bookable; null, empty or any other code returns false.
		return StringUtil.isNotEmpty(booking) && "1".equalsIgnoreCase(booking);
	}

	public boolean isGreetings() {
		// Greetings are on by default: null, empty and any value but "N" in any case return true.
		return !"N".equalsIgnoreCase(greetings);
	}

}
