/*
 * Holds one payment order as string fields, several with defaults, and renders it two ways.
 * getSignStr joins the field values in a fixed order, with null as empty, leaving out sign.
 * getSignedXml wraps the same fields in that same order, plus SIGN at the end, inside an ORDER
 * element built with buildNode. Both lists must stay in step when a field is added or reordered.
 */
package com.brinofen.b2c.api.util;

public class OrderBean {
	/**
	 * Initialised fields keep their defaults until a setter replaces them; a field set to null
	 * adds nothing to getSignStr and its element is left out of getSignedXml.
	 */
	private String			couponsFlag	= "00";			// 粮票标志
	private String			userToken;						// 用户Token
	private String			rsvfld2		= "Rs2";		// 保留域2
	private String			rsvfld1		= "Rs1";		// 保留域1
	private String			proNum;						// 商品数量
	private String			proName;						// 商品名称
	private String			proId;							// 商品ID
	private String			proDesc;						// 商品描述
	private String			period		= "24";			// 订单有效期
	private String			periodUnit	= "00";			// 订单有效期单位
	private String			acDate;							// 账户日期
	private String			orderNo;						// 订单号
	private String			orderDate;						// 订单日期
	private String			ccy			= "00";			// 结算货币
	private String			txnAmt;							// 总金额
	private String			itfVer		= "2.0.0";		// 请求接口版本
	private String			type		= "CASDirectPayConfirm";	// 订单类型
	private String			signType	= "MD5";		// 签名方式
	private String			requestId;						// 请求ID
	private String			character	= "00";			// 字符集
	private String			notifyUrl;						// 异步通知URL
	private String			partner;						// 合作商ID
	private String			sign;							// 订单签名
	/**
	 * Last field in getSignStr and the last element before SIGN in getSignedXml.
	 */
	private String			mercPubKey;							// 商户公钥

	public String getMercPubKey() {
		return mercPubKey;
	}

	public void setMercPubKey(String mercPubKey) {
		this.mercPubKey = mercPubKey;
	}

	public String getCouponsFlag() {
		return couponsFlag;
	}

	public void setCouponsFlag(String couponsFlag) {
		this.couponsFlag = couponsFlag;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getRsvfld2() {
		return rsvfld2;
	}

	public void setRsvfld2(String rsvfld2) {
		this.rsvfld2 = rsvfld2;
	}

	public String getRsvfld1() {
		return rsvfld1;
	}

	public void setRsvfld1(String rsvfld1) {
		this.rsvfld1 = rsvfld1;
	}

	public String getProNum() {
		return proNum;
	}

	public void setProNum(String proNum) {
		this.proNum = proNum;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public String getProId() {
		return proId;
	}

	public void setProId(String proId) {
		this.proId = proId;
	}

	public String getProDesc() {
		return proDesc;
	}

	public void setProDesc(String proDesc) {
		this.proDesc = proDesc;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getPeriodUnit() {
		return periodUnit;
	}

	public void setPeriodUnit(String periodUnit) {
		this.periodUnit = periodUnit;
	}

	public String getAcDate() {
		return acDate;
	}

	public void setAcDate(String acDate) {
		this.acDate = acDate;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getCcy() {
		return ccy;
	}

	public void setCcy(String ccy) {
		this.ccy = ccy;
	}

	public String getTxnAmt() {
		return txnAmt;
	}

	public void setTxnAmt(String txnAmt) {
		this.txnAmt = txnAmt;
	}

	public String getItfVer() {
		return itfVer;
	}

	public void setItfVer(String itfVer) {
		this.itfVer = itfVer;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * Values are joined with no separator or field name. With only the defaults set the result is
	 * 00MD5CASDirectPayConfirm2.0.0002400Rs1Rs200: character, signType, type, itfVer, ccy, period,
	 * periodUnit, rsvfld1, rsvfld2 and couponsFlag in that order.
	 */
	public String getSignStr() {
		StringBuffer buf = new StringBuffer();
		buf.append(getNotNullStr(character));
		buf.append(getNotNullStr(notifyUrl));
		buf.append(getNotNullStr(partner));
		buf.append(getNotNullStr(requestId));
		buf.append(getNotNullStr(signType));
		buf.append(getNotNullStr(type));
		buf.append(getNotNullStr(itfVer));
		buf.append(getNotNullStr(txnAmt));
		buf.append(getNotNullStr(ccy));
		buf.append(getNotNullStr(orderDate));
		buf.append(getNotNullStr(orderNo));
		buf.append(getNotNullStr(acDate));
		buf.append(getNotNullStr(period));
		buf.append(getNotNullStr(periodUnit));
		buf.append(getNotNullStr(proDesc));
		buf.append(getNotNullStr(proId));
		buf.append(getNotNullStr(proName));
		buf.append(getNotNullStr(proNum));
		buf.append(getNotNullStr(rsvfld1));
		buf.append(getNotNullStr(rsvfld2));
		buf.append(getNotNullStr(userToken));
		buf.append(getNotNullStr(couponsFlag));
		buf.append(getNotNullStr(mercPubKey));
		return buf.toString();
	}

	/**
	 * Returns an empty string rather than an empty element when name or value is null, while an
	 * empty value still gives <NAME></NAME>. Only the value is escaped: buildNode("PROID", "a<b")
	 * gives <PROID>a&lt;b</PROID>.
	 */
	public String buildNode(String name, String value) {
		if ((value == null) || (name == null)) {
			return "";
		} else {
			return "<" + name + ">" + escapeXml(value) + "</" + name + ">";
		}
	}

	private String escapeXml(String value) {
		// & is replaced first so the & of the &lt; and &gt; added afterwards is not escaped again;
		// quotes pass through unchanged.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Element names differ from field names in places (orderDate as ORDDT, acDate as ACDT,
	 * userToken as USRTOKEN). With only defaults set, output begins
	 * <ORDER><CHARACTER>00</CHARACTER><SIGNTYPE>MD5</SIGNTYPE>, since the null notifyUrl, partner
	 * and requestId produce nothing.
	 */
	public String getSignedXml() {
		StringBuffer buf = new StringBuffer();
		buf.append("<ORDER>");
		buf.append(buildNode("CHARACTER", character));
		buf.append(buildNode("NOTIFYURL", notifyUrl));
		buf.append(buildNode("PARTNER", partner));
		buf.append(buildNode("REQUESTID", requestId));
		buf.append(buildNode("SIGNTYPE", signType));
		buf.append(buildNode("TYPE", type));
		buf.append(buildNode("ITFVER", itfVer));
		buf.append(buildNode("TXNAMT", txnAmt));
		buf.append(buildNode("CCY", ccy));
		buf.append(buildNode("ORDDT", orderDate));
		buf.append(buildNode("ORDNO", orderNo));
		buf.append(buildNode("ACDT", acDate));
		buf.append(buildNode("PERIOD", period));
		buf.append(buildNode("PERIODUNIT", periodUnit));
		buf.append(buildNode("PRODESC", proDesc));
		buf.append(buildNode("PROID", proId));
		buf.append(buildNode("PRONAME", proName));
		buf.append(buildNode("PRONUM", proNum));
		buf.append(buildNode("RSVFLD1", rsvfld1));
		buf.append(buildNode("RSVFLD2", rsvfld2));
		buf.append(buildNode("USRTOKEN", userToken));
		buf.append(buildNode("COUPONSFLAG", couponsFlag));
		buf.append(buildNode("MERCPUBKEY", mercPubKey));
		buf.append(buildNode("SIGN", sign));
		buf.append("</ORDER>");
		return buf.toString();
	}

	/**
	 * Needed because StringBuffer.append appends the text null for a null String, which would
	 * change getSignStr's output.
	 */
	public String getNotNullStr(String value) {
		return (value == null ? "" : value);
	}

}
