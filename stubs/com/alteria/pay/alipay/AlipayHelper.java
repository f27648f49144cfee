/* Stand-in for the Alipay app-pay helper (no registry serves the Alipay SDK): Alipay is not available here, so a
 * payment never succeeds; the listener is told so through onLog. */
package com.alteria.pay.alipay;

import android.app.Activity;

public class AlipayHelper {
	public interface IPayStateListener {
		void onSuccess(String content);

		void onLog(String content);
	}

	public void startPay(Activity activity, String payInfo, IPayStateListener listener) {
		if (listener != null) {
			listener.onLog("支付宝支付不可用");
		}
	}
}
