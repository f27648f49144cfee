/*
 * Holds a trade number, a status, a remaining time and a current time, and turns them into or out
 * of one string shaped as tradeNo&status&mLeftTime&mTimeNow.
 */
package com.alteria.activities.pay;

import java.io.Serializable;

import unnamed.StringUtil;

public class CoundownObject implements Serializable{

	/**
	 * Constant key string; nothing in this class reads it.
	 */
	public static final String COUNTDOWN_OBJ = "COUNTDOWN_OBJ";
	public long mLeftTime = 0;// 剩余时间
	public long mTimeNow = 0;// 当前时间
	public String tradeNo = "";
	public int status = 0;

	public CoundownObject(String tradeNo, long leftTime, long timeNow, int status) {
		this.tradeNo = tradeNo;
		this.mLeftTime = leftTime;
		this.mTimeNow = timeNow;
		this.status = status;
	}

	/**
	 * Input that does not split into exactly four parts keeps the defaults. A parse failure resets
	 * every field, so "T1&x&5&9" ends with an empty tradeNo even though tradeNo was already set.
	 */
	public CoundownObject(String value) {
		try {
			if (StringUtil.isEmpty(value))
				return;
			String[] values = value.split("&");
			if (values.length == 4) {
				tradeNo = values[0];
				status = Integer.parseInt(values[1]);
				mLeftTime = Long.parseLong(values[2]);
				mTimeNow = Long.parseLong(values[3]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mLeftTime = 0;
			mTimeNow = 0;
			tradeNo = "";
			status = 0;
		}
	}

	@Override
	public String toString() {
		// With no trade number the result is an empty string, which the string constructor reads
		// back as all defaults.
		if (StringUtil.isEmpty(tradeNo))
			return "";
		return (tradeNo + "&" + status + "&" + mLeftTime + "&" + mTimeNow);
	}
}
