/*
 * Holds one group's state: current and next count and price, a full flag, its members, a share
 * code and a ticket count.
 */
package com.alteria.model;

import java.io.Serializable;
import java.util.List;

public class Team implements Serializable {

	private static final long serialVersionUID = 1L;
	public String memberid;
	public int nextnum;
	public int nowprice;
	public int nextprice;
	public String notice;
	public int nownum;
	public int isfull;
	public List<Member> memberList;
	public String sharecode;
	public int ticketnum;
}
