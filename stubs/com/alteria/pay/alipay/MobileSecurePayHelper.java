/* Stand-in for the Alipay secure-pay helper (no registry serves the Alipay SDK): the Alipay app is not available
 * here, so it reports no Alipay version and no secure-pay service, and says so in a toast. */
package com.alteria.pay.alipay;

import android.content.Context;
import android.widget.Toast;

public class MobileSecurePayHelper {
	private final Context context;

	public MobileSecurePayHelper(Context context) {
		this.context = context;
	}

	/** 0: no Alipay app. */
	public int getAlipayVersion() {
		return 0;
	}

	public boolean detectMobile_sp() {
		if (context != null) {
			Toast.makeText(context, "支付宝不可用", Toast.LENGTH_SHORT).show();
		}
		return false;
	}
}
