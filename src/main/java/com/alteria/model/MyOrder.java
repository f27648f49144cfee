/*
 * One order in an order list, with every value kept as a string: status, amounts, goods and
 * session, delivery contact, pickup and payment data. amount is held in fen, so a value of "12800"
 * stands for 128.00 yuan. The fields marked as present on successful payment may be null for other
 * orders, and no field is parsed or checked here, so callers must convert and validate values
 * themselves.
 */
package com.alteria.model;

import java.io.Serializable;

public class MyOrder implements Serializable {

	private static final long serialVersionUID = 1L;
	public String orderid; // 订单
	public String status; // 状态
	public String amount; // 付款总金额 单位分
	public String goodsname; // 演出话剧名+场次名
	public String remark;
	public String dpid; // 支付成功有
	public String quantity; // 支付成功有
	public String tradeNo; // 支付成功有
	public String theatreid;
	public String dramaid;
	public String dramaname;
	public String addTime;// 下单时间
	public String transport;
	public String summary;
	public String takemethod;
	public String totalAmount;
	public String citycode;
	public String otherfee;
	public String totalfee;
	public String address;
	public String theatrename;
	public String pointx;
	public String pointy;
	public String unitprice;
	public String discount;
	public String ordertitle;
	public String expressFee;
	public String linename;
	public String priceInfo;
	public String validtime;
	public String dramalogo;
	public String roomname;
	public String stationname;
	public String expressAddress;
	public String expressMobile;
	public String expressPeople;
	public String disreason;
	/** 延迟买票返回的取票码 */
	public String exitnumber;
	public String mobile;
	public String playtime;
	public String orderType;
	public String prepay;
	public String ukey;

}
