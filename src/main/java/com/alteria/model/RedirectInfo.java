/*
 * Carries four flags from a server as strings, plus an activity description and a join url. Each
 * is* method turns its flag into a boolean that is true only for "1".
 */
package com.alteria.model;

import java.io.Serializable;

import unnamed.StringUtil;

public class RedirectInfo implements Serializable {
	public String isWriteWala;// 是否跳转到写wala页面
	public String activityDescribe;
	public String isJointForm;
	public String cancelable;
	public String canClick;
	public String joinUrl;

	/**
	 * Reads isWriteWala; null or any value other than "1" gives false.
	 */
	public boolean isToWala() {
		if (StringUtil.isNotEmpty(isWriteWala) && "1".equalsIgnoreCase(isWriteWala)) {
			return true;
		}
		return false;

	}

	public boolean isCancelable() {
		if (StringUtil.isNotEmpty(cancelable) && "1".equalsIgnoreCase(cancelable)) {
			return true;
		}
		return false;
	}

	public boolean isCanClick() {
		if (StringUtil.isNotEmpty(canClick) && "1".equalsIgnoreCase(canClick)) {
			return true;
		}
		return false;
	}
	
	public boolean isJoin() {
		if (StringUtil.isNotEmpty(isJointForm) && "1".equalsIgnoreCase(isJointForm)) {
			return true;
		}
		return false;
	}

}
