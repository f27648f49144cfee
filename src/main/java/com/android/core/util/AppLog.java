package com.android.core.util;

/**
 * 日志输出控制工具
 */
public class AppLog {

	private static final String sTAG = AppLog.class.getSimpleName();

	/**
	 * 控制日志开关
	 */
	public static final boolean DEBUG = false;

	public static enum LogType {
		DEBUG, ERROR, INFO, WARE;
	}

	private AppLog() {
	}

	public static void Log(String log) {
		Log("", log);
	}

	public static void Log(String tag, String log) {
	}

	public static void Log(LogType type, String log) {
		Log(type, "", log);
	}

	public static void Log(LogType type, String tag, String log) {
	}

}
