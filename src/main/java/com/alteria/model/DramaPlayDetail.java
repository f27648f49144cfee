/*
 * Full detail of one performance session used when picking seats or zones: theatre and timing,
 * seat-grid bounds, purchase limits and service flags, all as strings. Its three lists hold the
 * areas with their prices, the seat rows with their seats, and the seat prices, each initialized
 * empty so a fresh instance never holds null there.
 */
package com.alteria.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DramaPlayDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	public String areaCount;
	public String dramaname;
	public String dramaid;
	public String dpid;
	public String theatreid;// 剧场id
	public String theatrename;// 剧场
	public String playtime;// 开演时间
	public String endtime;// 结束时间
	public String citycode;
	/**
	 * Together with firstline, firstrank and linenum this describes the extent of the seat grid.
	 */
	public String ranknum;// 总列数
	public String maxbuy;
	public String firstline;// 首行
	public String firstrank;// 首列
	public String linenum;
	public String seatTypes;
	public String opentype;// seat or zone
	public String greetings;// 贺词
	public String period;// 卖品
	public String elecard;// 是否支持电子票
	public String name;// 场次名
	public String fieldname;// 场馆名
	public String crmMsg;
	public String gypMsg;// 供应商名称
	public String takemethod;// 取票方式
	public String remarks;
	public String booking;// 抢购标志
	public String expressid;// 打电子票
	public String fieldid;
	public String fieldlogo;
	public String language;

	public List<DramaPlayArea> theatreSeatAreaList = new ArrayList<DramaPlayArea>();

	/**
	 * Each DramaPlaySeat is one row and carries its own column seats.
	 */
	public List<DramaPlaySeat> seatList = new ArrayList<DramaPlaySeat>();

	public List<SeatPrice> seatPriceList = new ArrayList<SeatPrice>();

}
