package com.alteria.model;

import java.io.Serializable;

public class Ticket implements Serializable{

	private static final long serialVersionUID = -5484879402670286846L;
	public String serialNum;//票单号
	public String dpid;//通证号（识别码）
	public String reserveFlag;//取票最早时间标识
	public String reserveTime;//取票最早时间
	public String dramaname;//演出项目名称
	public String dpname;//票类型
	public String seat;//座位信息
	public String price;//价格
}
