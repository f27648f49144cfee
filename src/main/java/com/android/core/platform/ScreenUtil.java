/*
 * Screen metrics for the core library's callers; each member forwards to unnamed.DisplayUtil,
 * which holds the behaviour.
 */
package com.android.core.platform;

import android.content.Context;

import unnamed.DisplayUtil;

public class ScreenUtil {

	private ScreenUtil() {
	}

	public static int dip2px(Context context, float dp) {
		return DisplayUtil.dip2px(context, dp);
	}

	public static int dipToPx(Context context, float dp) {
		return DisplayUtil.dipToPx(context, dp);
	}

	public static int sp2px(Context context, float sp) {
		return DisplayUtil.sp2px(context, sp);
	}

	public static int getScreenWidth(Context context) {
		return DisplayUtil.getScreenWidth(context);
	}

	public static int getScreenHeight(Context context) {
		return DisplayUtil.getScreenHeight(context);
	}
}
