/* Stand-in for the Tenpay one-click-pay SDK's entry class Tenpay (no registry serves that SDK): the Tenpay servers are
 * not reachable from here, so no payment is made and no bind status is known; every call answers the callback with a
 * failure code and a "not available" message, and payments stay unpaid. */
package com.gardatec.android.oneclickpay.open;

import android.content.Context;

public class Tenpay {
	public static final String TAG = "Tenpay";
	public static final String CODE_NOT_AVAILABLE = "-1";
	public static final String MSG_NOT_AVAILABLE = "快捷支付暂不可用";

	public static IPayCallback payCallback;
	public static IPayCallback payListener;

	public static void pay(Context context, String bargainorId, String userId, String tokenId, String bankType,
			String timestamp, String sign, IPayCallback callback) {
		payCallback = callback;
		payListener = callback;
		if (callback != null) {
			callback.onPayCallback(CODE_NOT_AVAILABLE, MSG_NOT_AVAILABLE);
		}
	}

	public static void queryPayBindStatus(Context context, String bargainorId, String userId, String timestamp,
			String sign, IPayCallback callback) {
		payCallback = callback;
		if (callback != null) {
			callback.onPayCallback(CODE_NOT_AVAILABLE, "{\"retcode\":\"" + CODE_NOT_AVAILABLE + "\",\"retmsg\":\""
					+ MSG_NOT_AVAILABLE + "\"}");
		}
	}
}
