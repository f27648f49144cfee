package com.android.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.core.entry.Static;

/**
 * The state of the network, read from the ConnectivityManager of Static.CONTEXT.
 */
public class NetUtil {

	private static NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) Static.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	private static boolean connected(int type) {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() == type;
	}

	/** Any network connected. */
	public static boolean isNetworkConnected() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkEnabled() {
		return isNetworkConnected();
	}

	public static boolean checkNetworkConnected() {
		return isNetworkConnected();
	}

	public static boolean isWifiContected() {
		return connected(ConnectivityManager.TYPE_WIFI);
	}

	public static boolean isWIFIEnabled() {
		return isWifiContected();
	}

	/** The mobile network connected. */
	public static boolean isNetContected() {
		return connected(ConnectivityManager.TYPE_MOBILE);
	}

	public static boolean is3GConnected() {
		return isNetContected();
	}
}
