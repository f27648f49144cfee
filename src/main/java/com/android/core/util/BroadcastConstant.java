package com.android.core.util;

/**
 * 站内消息常量
 */
public final class BroadcastConstant {
	/** 通知更换地点 **/
	public static final String NOTICE_CHANGE_PLACE = "NOTICE_CHANGE_PLACE";

	/** 通知更换地点弹窗 **/
	public static final String NOTICE_CHANGE_PLACE_ALERT = "NOTICE_CHANGE_PLACE_ALERT";

}
