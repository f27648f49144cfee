package com.gardatec.android.oneclickpay.open.util;

// Logging is disabled; both methods do nothing.
public class Logger {

	public static void info(String tag, Object ... info){
		
	}
	
	public static void warn(String tag, Object ... info){
	}
	
}
