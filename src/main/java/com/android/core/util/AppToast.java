package com.android.core.util;

import android.content.Context;
import android.widget.Toast;

import com.android.core.entry.Static;
import com.android.corelib.R;

/**
 * Toast 助手类 Feature: 提供Toast相关操作
 */
public class AppToast {

	private AppToast() {
	}

	public static void ShowToast(String txt) {
		if (NetUtil.isNetworkEnabled()
				&& (NetUtil.isNetContected() || NetUtil.isWifiContected())) {
			ShowToast(txt, Toast.LENGTH_SHORT);
		} else {
			ShowToast(R.string.tip_network_error, Toast.LENGTH_SHORT);
		}
	}

	public static void ShowToast(String txt, int showTime) {
		if (NetUtil.isNetworkEnabled()
				&& (NetUtil.isNetContected() || NetUtil.isWifiContected())) {
			ShowToast(Static.CONTEXT, txt, showTime);
		} else {
			ShowToast(R.string.tip_network_error, Toast.LENGTH_SHORT);
		}
	}

	public static void ShowToast(Context context, String txt) {
		ShowToast(context, txt, Toast.LENGTH_SHORT);
	}

	public static void ShowToast(Context context, String txt, int showTime) {
		if (NetUtil.isNetworkEnabled()
				&& (NetUtil.isNetContected() || NetUtil.isWifiContected())) {
			Toast.makeText(context, txt, showTime).show();
		} else {
			ShowToast(R.string.tip_network_error, Toast.LENGTH_SHORT);
		}
	}

	public static void ShowToast(int strId) {
		if (NetUtil.isNetworkEnabled()
				&& (NetUtil.isNetContected() || NetUtil.isWifiContected())) {
			ShowToast(strId, Toast.LENGTH_SHORT);
		} else {
			ShowToast(R.string.tip_network_error, Toast.LENGTH_SHORT);
		}
	}

	public static void ShowToast(int strId, int showTime) {
		ShowToast(Static.CONTEXT, strId, showTime);
	}

	public static void ShowToast(Context context, int strId, int showTime) {
		Toast.makeText(context, strId, showTime).show();
	}
}
