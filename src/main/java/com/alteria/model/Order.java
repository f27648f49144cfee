/*
 * Holds one order as received from a server, mostly as raw strings, plus helpers that turn
 * delimited strings into structured collections and flag strings into booleans. The constructor
 * creates the five collections so the set* parsers can add to them at once. The list parsers
 * append and never clear, so a second call adds a second set of entries, while the map parsers
 * overwrite equal keys. getPayInfos reads the amount fields and builds an ordered list of label
 * and value rows. The nested classes are inner, not static, so each instance needs an enclosing
 * Order.
 */
package com.alteria.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StringUtil;

public class Order implements Serializable {

	/**
	 * One row built by getPayInfos: a label and the formatted value shown beside it.
	 */
	public class PayInfo implements Serializable {

		private static final long serialVersionUID = -6158044616306793472L;
		public String payName;
		public String payValue;
	}

	/**
	 * One tracking step parsed by setExpress from an '@@'-separated segment, whose fields in order
	 * are state, note, location and time.
	 */
	public class Express implements Serializable {

		private static final long serialVersionUID = -134204632501332430L;
		public String expressState;
		public String expressNote;
		public String expressLocation;
		public String expressTime;
	}

	/**
	 * Groups the price lines that share one dpid; built by setPriceInfo.
	 */
	public class PlayInfo implements Serializable {

		private static final long serialVersionUID = -829034820133691534L;
		public String dpid;
		public List<PriceInfo> priceInfos;

	}

	/**
	 * One price line, holding the second to fifth '@' fields of a setPriceInfo segment as raw
	 * strings.
	 */
	public class PriceInfo implements Serializable {

		private static final long serialVersionUID = -2930992902579405039L;
		public String dpname;
		public String num;
		public String unitPrice;
		public String totalPrice;

	}

	private static final long serialVersionUID = 1L;
	public String orderid;
	public String tradeNo;
	public String status;
	public String addTime;
	public String paytime;
	public String paidtime;
	public String validtime;
	public String refundtime;
	public String mpid;
	public String dpid;
	public String orderType;
	/**
	 * Filled by setPriceInfo, with one entry per run of consecutive segments that share a dpid.
	 */
	public List<PlayInfo> playInfos;
	public String playinfo;
	public String amount;
	public String discount;
	public String payamount;
	public String paytotalamount;
	public String transport;
	public String takemethod;
	public String partramount;
	public String paymethod;
	public String sharecode;
	public String quantity;
	public String unitprice;
	public String diaryid;
	public String doReserve;
	public String modReserve;
	public String movielogo;
	public String reserve;
	public String seat;
	public String seatinfo;
	public String mobile;
	public String seatarea;
	public String validsecond;
	public String ordertype;
	public String goodsid;
	public String goodsname;
	public String logo;
	public String goodslogo = "";
	public String remark;
	public String delenable = "0";
	public String goodstype;
	public String priceInfo;
	public String shortname;
	public String linename;
	public String summary;

	public String totalfee = "";
	public String expressFee;

	public String address = "";
	public String paypartner;
	public String payecard;
	public String paypoint;
	public String payseqno;
	public String placeid;
	public List<Express> expresses;
	public String goodsInfoUrl;
	public String expressstr;
	public String theatrename = "";

	public String ordertitle = "";
	public String citycode = "";

	public String bpointx = "";
	public String bpointy = "";

	public String placeName = "";

	public String checkpass;
	public String exitnumber = "";
	public String prepay;
	/**
	 * Seat to price, filled by setSeatInfo.
	 */
	public Map<String, String> seatInfos;

	/**
	 * Filled by setSMS; the key is the text before '@' in each entry and the value the time after
	 * it.
	 */
	public Map<String, String> smsMap;

	/**
	 * Filled by setPassword; the key and value are the two sides of each ':' pair.
	 */
	public Map<String, String> checkPasswords;

	public String playtime;
	public String itemid;
	public String ukey = "";
	public String goodstag = "";
	public String definePaper = "";
	public String expressType;
	public String bindtradeno;
	public String expressPeople;
	public String expressMobile;
	public String expressAddress;
	public String expressnote;
	public String isfinish;
	public String dramalogo;
	public String stationname;
	public String openTime;
	public String pointx;
	public String pointy;
	public String passmsg;

	public String dramaname;
	public String dramaid;
	public String otherfee = "";
	public String filtertm;
	public String theatreid;
	public String cinemaid;
	public String shareimg;
	public String sharestatus;
	public String sharetitle;
	public String sharecontent;
	public String roomname;
	public String presellName;
	public String totalAmount = "";
	public String preType;
	public String paidAmount;
	public String disreason;
	public String msgRecord;
	public String msgRecordNew;

	/**
	 * Creates every collection up front so the parsers and callers can add to them without null
	 * checks.
	 */
	public Order() {
		playInfos = new ArrayList<PlayInfo>();
		smsMap = new HashMap<String, String>();
		checkPasswords = new HashMap<String, String>();
		expresses = new ArrayList<Express>();
		seatInfos = new HashMap<String, String>();
	}

	/**
	 * True only when takemethod equals "E", ignoring case.
	 */
	public boolean isExpress() {
		if (StringUtil.isNotEmpty(takemethod) && "E".equalsIgnoreCase(takemethod)) {
			return true;
		}
		return false;
	}

	/**
	 * The constant is the receiver, so a null ordertype gives false rather than throwing.
	 */
	public boolean isGoodsOrder() {
		if ("goods".equalsIgnoreCase(ordertype)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only when modReserve equals "Y", ignoring case.
	 */
	public boolean isModReserve() {
		if (modReserve != null && "Y".equalsIgnoreCase(modReserve)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A goods order whose prepay flag is "T", ignoring case; both checks tolerate null because the
	 * literals are the receivers.
	 */
	public boolean isPinTuan() {
		if ("goods".equalsIgnoreCase(ordertype) && "T".equalsIgnoreCase(prepay)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true only when isfinish is "1", ignoring case; "0", null and any other value give
	 * false.
	 */
	public boolean isPTFinish() {
		if ("0".equalsIgnoreCase(isfinish) || !"1".equalsIgnoreCase(isfinish)) {
			return false;
		}
		return true;
	}

	/**
	 * Parses ';'-separated entries of the form "key@time" into smsMap, dropping a leading comma on
	 * the time, so "138@,9:00" stores "9:00" under "138". notify must be non-null, and each entry
	 * needs text after an '@' or the index access throws. A repeated key keeps its last time.
	 */
	public void setSMS(String notify) {
		String[] notifys = notify.split(";");
		for (int i = 0; i < notifys.length; i++) {
			String noti = notifys[i];
			String[] smss = noti.split("@");
			String mobile = smss[0];
			String time = smss[1];
			if (time.startsWith(",")) {
				time = time.substring(1, time.length());
			}
			smsMap.put(mobile, time);
		}
	}

	/**
	 * Parses comma-separated segments "dpid@name@num@unitPrice@totalPrice" into PlayInfo groups
	 * appended to playInfos; one trailing comma is removed first.
	 */
	public void setPriceInfo(String priceInfo) {
		if (priceInfo.endsWith(",")) {
			priceInfo = priceInfo.substring(0, priceInfo.length() - 1);
		}
		String[] infos = priceInfo.split(",");
		List<PriceInfo> infoList = new ArrayList<PriceInfo>();
		// dpidTemp names the group being filled. For "a@A@2@10@20,a@B@1@5@5,b@C@1@8@8" the first
		// two segments fill group "a", then "b" closes it and opens group "b" for the last
		// segment. Only adjacent segments merge, so a later "a" starts a new group.
		int i = 0;
		String dpidTemp = infos[i].split("@")[0];
		PlayInfo playInfo = new PlayInfo();
		playInfo.dpid = dpidTemp;
		while (i < infos.length) {
			String[] infoTemp = infos[i].split("@");
			if (dpidTemp.equals(infoTemp[0])) {
				PriceInfo info = new PriceInfo();
				info.dpname = infoTemp[1];
				info.num = infoTemp[2];
				info.unitPrice = infoTemp[3];
				info.totalPrice = infoTemp[4];
				infoList.add(info);
				i++;
			} else {
				// change playinfo
				playInfo.priceInfos = infoList;
				// i is not advanced in this branch, so the next pass reads the same segment again
				// and adds it to the newly opened group.
				playInfos.add(playInfo);
				dpidTemp = infoTemp[0];
				playInfo = new PlayInfo();
				playInfo.dpid = dpidTemp;
				infoList = new ArrayList<PriceInfo>();

			}
		}
		// Closes the group still open after the loop; without this the last dpid's lines would be
		// lost.
		playInfo.priceInfos = infoList;
		playInfos.add(playInfo);

	}

	/**
	 * Parses comma-separated "key:value" pairs into checkPasswords after dropping one trailing
	 * comma; each pair needs text after a ':' or the index access throws.
	 */
	public void setPassword(String checkPass) {
		if (checkPass.endsWith(",")) {
			checkPass = checkPass.substring(0, checkPass.length() - 1);
		}
		String[] password = checkPass.split(",");
		for (int i = 0; i < password.length; i++) {
			String[] passTemp = password[i].split(":");
			checkPasswords.put(passTemp[0], passTemp[1]);
		}

	}

	public void setExpress(String expressMsg) {
		if (expressMsg.endsWith("#")) {
			expressMsg = expressMsg.substring(0, expressMsg.length() - 1);
		}
		if ("暂无快递信息！".equalsIgnoreCase(expressMsg)) {
			return;
		}
		String[] expresss = expressMsg.split("#");
		for (int i = 0; i < expresss.length; i++) {
			String expressTemp = expresss[i];
			String[] express = expressTemp.split("@@");
			Express exp = new Express();
			exp.expressState = express[0];
			exp.expressNote = express[1];
			exp.expressLocation = express[2];
			exp.expressTime = express[3];
			expresses.add(exp);
		}

	}

	/**
	 * Parses comma-separated "seat@price" pairs into the seatInfos field; "this." is needed
	 * because the local array shares that name. A repeated seat keeps its last price.
	 */
	public void setSeatInfo(String seatInfo) {
		if (seatInfo.endsWith(",")) {
			seatInfo = seatInfo.substring(0, seatInfo.length() - 1);
		}
		String[] seatInfos = seatInfo.split(",");
		for (int i = 0; i < seatInfos.length; i++) {
			String[] infosTemp = seatInfos[i].split("@");
			String seat = infosTemp[0];
			String price = infosTemp[1];
			this.seatInfos.put(seat, price);
		}
	}

	/**
	 * Builds rows in a fixed order: payment method, goods amount, express fee with '+', then the
	 * deductions with '-', the refund amount, and last the order amount. That last row takes
	 * payamount and falls back to amount only when payamount is empty. Each row appears only when
	 * StringUtil reports its field non-empty. The points row writes paypoint followed by "00", so
	 * paypoint "5" becomes "(500积分) -5 元".
	 */
	public List<PayInfo> getPayInfos() {
		List<PayInfo> payInfos = new ArrayList<PayInfo>();
		if (StringUtil.isNotEmpty(paymethod)) {
			PayInfo payInfoTemp = new PayInfo();
			payInfoTemp.payName = "支付方式";
			payInfoTemp.payValue = paymethod;
			payInfos.add(payInfoTemp);
		}
		if (StringUtil.isNotEmpty(totalfee)) {
			PayInfo payInfoTemp = new PayInfo();
			payInfoTemp.payName = "商品金额";
			payInfoTemp.payValue = totalfee + " 元";
			payInfos.add(payInfoTemp);
		}
		if (StringUtil.isNotEmpty(expressFee)) {
			PayInfo payInfoTemp = new PayInfo();
			payInfoTemp.payName = "快递";
			payInfoTemp.payValue = "+" + expressFee + " 元";
			payInfos.add(payInfoTemp);
		}
		if (StringUtil.isNotEmpty(paypartner)) {
			PayInfo payInfoTemp = new PayInfo();
			payInfoTemp.payName = "活动优惠";
			payInfoTemp.payValue = "-" + paypartner + " 元";
			payInfos.add(payInfoTemp);
		}
		if (StringUtil.isNotEmpty(payecard)) {
			PayInfo payInfoTemp = new PayInfo();
			payInfoTemp.payName = "票券优惠";
			payInfoTemp.payValue = "-" + payecard + " 元";
			payInfos.add(payInfoTemp);
		}
		if (StringUtil.isNotEmpty(paypoint)) {
			PayInfo payInfoTemp = new PayInfo();
			payInfoTemp.payName = "积分抵值";
			payInfoTemp.payValue = "(" + paypoint + "00积分)" + " -" + paypoint
					+ " 元";
			payInfos.add(payInfoTemp);
		}

		if (StringUtil.isNotEmpty(partramount)) {
			PayInfo payInfoTemp = new PayInfo();
			payInfoTemp.payName = "退款金额";
			payInfoTemp.payValue = "-" + partramount + " 元";
			payInfos.add(payInfoTemp);
		}

		if (StringUtil.isNotEmpty(payamount)) {
			PayInfo payInfoTemp = new PayInfo();
			payInfoTemp.payName = "订单金额";
			payInfoTemp.payValue = payamount;
			payInfos.add(payInfoTemp);
		}
		if (StringUtil.isEmpty(payamount) && StringUtil.isNotEmpty(amount)) {
			PayInfo payInfoTemp = new PayInfo();
			payInfoTemp.payName = "订单金额";
			payInfoTemp.payValue = amount;
			payInfos.add(payInfoTemp);
		}

		return payInfos;
	}

	/**
	 * True only when filtertm equals "Y", ignoring case.
	 */
	public boolean isFiltertm() {
		if (StringUtil.isNotEmpty(filtertm) && "Y".equalsIgnoreCase(filtertm)) {
			return true;
		}
		return false;
	}

}
