/* Stand-in for the Alipay secure payer (no registry serves the Alipay SDK): Alipay is not available here, so every
 * payment answers cancelled, through the handler as the real payer answers, with the memo "操作已经取消". */
package com.alteria.pay.alipay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {
	/** The result text every payment gets here. */
	public static final String CANCELLED_RESULT = "memo={操作已经取消}";

	private final boolean useSmartPay;

	public MobileSecurePayer(boolean useSmartPay) {
		this.useSmartPay = useSmartPay;
	}

	public void pay(String orderInfo, Handler handler, int what, Activity activity) {
		if (handler != null) {
			handler.obtainMessage(what, CANCELLED_RESULT).sendToTarget();
		}
	}
}
