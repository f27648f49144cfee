/*
 * Base result type carrying a code, error text, message and jump URL, with helpers that read the
 * code.
 */
package com.alteria.model.wala;

import java.io.Serializable;

import unnamed.StringUtil;

public class Feed implements Serializable {
	private static final long serialVersionUID = 3882593805010103829L;
	public String error;

	public String code;// 这个新接口的返回码 value :successcode = 0000（成功)
	public String errcode;
	
	public String msg;
	public String result;
	public String jumpUrl; // 跳转路径，和9900代码配合。
    public String alertScore;
    public String alertScoreDesc;
    
	public Feed() {
		super();
	}

	public boolean success() {
		// A missing code counts as success, as does "0000" in any case; any other value is a
		// failure.
		return StringUtil.isEmpty(getCode())
				|| ("0000".equalsIgnoreCase(getCode()));
	}
	
	public String getCode(){
		// Uses code when it is non-empty and otherwise falls back to errcode.
		return StringUtil.isNotEmpty(code) ? code : errcode;
	}

	public void exeTimeExp() {
		// Only code "20" sets the fixed text asking the user to correct their time setting; other
		// codes leave error untouched.
		if (StringUtil.isNotEmpty(getCode())
				&& ("20".equalsIgnoreCase(getCode()))) {
			this.error = "您的时间设置有误，请更新为标准北京时间！";
		}
	}

	public boolean openErrorPage() {
		// Needs both the code "9900" and a non-empty jumpUrl.
		return ErrorCodeHelper.DYMANIC_ERROR_CODE
				.equalsIgnoreCase(getCode())
				&& StringUtil.isNotEmpty(jumpUrl);
	}

}
