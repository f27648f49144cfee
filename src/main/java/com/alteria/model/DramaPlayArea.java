/*
 * One purchasable area of a session, holding its id, name, status, session id and the prices on
 * sale in it.
 */
package com.alteria.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 话剧可购买区域
 */
public class DramaPlayArea implements Serializable {

	private static final long serialVersionUID = 1L;
	public String areaid;// 区域id
	public String areaname;// 名称
	public String roomnum;
	public String status;// 状态
	public String dpid;// 场次id
	/**
	 * Initialized empty, so a freshly built area never holds null here.
	 */
	public List<DramaPlayPrice> theatreSeatPriceList = new ArrayList<DramaPlayPrice>();// 价格

}
