/*
 * Describes a payment method with its names, icon fields, flags and a list of SubPayMethod
 * entries. The count field tracks the list size separately: addItem appends and increments it, and
 * setSubList resets it from the new list's size. getSubPayMethodCount therefore matches the list
 * only while the list is changed through these two methods. getSubList and getSubPayMethodList
 * return the same list.
 */
package com.alteria.model.pay;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import unnamed.StringUtil;

public class PayMethod implements Serializable {

	private static final long serialVersionUID = -6820709592143947313L;

	private String payDesc;
	
	private String payName;
	
	private String payAlias;
	
	/**
	 * 是否推荐
	 */
	private boolean isRecomand = false;
	
	/**
	 * 是否支持余额支付
	 */
	private boolean supportBalance = false;
	
	public String paymethodIcon;

	public String iconflag; 
	
	/**
	 * Public and mutable; adding to it directly skips the count update that addItem makes.
	 */
	public List<SubPayMethod> subList = new Vector<SubPayMethod>(0);
	private int count;

	/**
	 * @return the subList
	 */
	public List<SubPayMethod> getSubList() {
		return subList;
	}
	
	public int addItem(SubPayMethod subPayMethod) {
		subList.add(subPayMethod);
		count ++;
		// Returns the new count, e.g. 3 after the third addItem on an empty list.
		return count;
	}

	public List<SubPayMethod> getSubPayMethodList() {
		return subList;
	}
	
	public int getSubPayMethodCount() {
		return count;
	}
	
	public void setSubList(List<SubPayMethod> subList) {
		this.subList = subList;
		// A null list gives a count of 0.
		this.count = subList != null ? subList.size() : 0;
	}

	public String getPayDesc() {
		return payDesc;
	}

	public void setPayDesc(String payDesc) {
		this.payDesc = payDesc;
	}

	public String getPayName() {
		return payName;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}

	public String getPayAlias() {
		return payAlias;
	}

	public void setPayAlias(String payAlias) {
		this.payAlias = payAlias;
	}

	public void setRecomand(boolean isRecomand) {
		this.isRecomand = isRecomand;
	}

	public boolean getRecomand() {
		return isRecomand;
	}

	public boolean isAliPayMethod() {
		// True only for a non-empty alias that contains lowercase "ali"; the match is
		// case-sensitive.
		return StringUtil.isNotEmpty(payAlias) && payAlias.contains("ali");
	}

	public void setIconFlag(String iconFlag) {
		this.iconflag = iconFlag;
	}
	
	public void setBalanceSupport(String support){
		// Only "1" or "true", in any case, turn the flag on; other values leave it as it was.
		if(StringUtil.isNotEmpty(support) && ("1".equalsIgnoreCase(support) || "true".equalsIgnoreCase(support))){
			supportBalance = true;
		}			
	}

	public boolean isSupportBalance() {
		return supportBalance;
	}
}
