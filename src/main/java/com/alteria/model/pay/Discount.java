/*
 * Describes a discount with its texts and flags, turning string values into booleans. The flag
 * parsers accept "1" or "true" in any case. setCancelable and setIsenable only ever switch their
 * flag on, so a later false value leaves an earlier true in place.
 */
package com.alteria.model.pay;

import java.io.Serializable;

import unnamed.StringUtil;

public class Discount implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String description;
	public String validUrl;
	public String remind;
	public String usedDiscountId;
	public boolean isPoint = false;// 是不是积分
	public String needSpcode;//是否要输入验证码。
	public String needBindMobile;//判断是否需要绑定手机号
	
	private boolean isenable = false;
	private boolean cancelable = false;
	
	public boolean needBindMobile(){
		// Only "1" counts here, unlike hasSpCode, which also takes "true".
		return "1".equalsIgnoreCase(needBindMobile);
	}

	public boolean hasSpCode() {
		// Accepts "1" or "true" case-insensitively; null or any other value means no code is
		// required.
		return "1".equalsIgnoreCase(needSpcode)
				|| "true".equalsIgnoreCase(needSpcode);
	}

	/**
	 * Any non-empty remind text counts as a reminder.
	 */
	public boolean isReminder() {
		return StringUtil.isNotEmpty(remind);
	}
	
	public boolean isUsed() {
		// A non-empty usedDiscountId is what marks the discount as used.
		return StringUtil.isNotEmpty(usedDiscountId);
	}

	 public boolean getCancelable(){
	 return cancelable;
	 }
	 
	public void setCancelable(String cancelable) {
		if (StringUtil.isNotEmpty(cancelable)
				&& ("true".equalsIgnoreCase(cancelable) || "1"
						.equalsIgnoreCase(cancelable))) {
			this.cancelable = true;
		}
	}

	public boolean getIsenable(){
		return isenable;
	}

	public void setIsenable(String enable) {
		if (StringUtil.isNotEmpty(enable)
				&& ("true".equalsIgnoreCase(enable) || "1"
						.equalsIgnoreCase(enable))) {
			this.isenable = true;
		}
	}
}
