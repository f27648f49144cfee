/* Stand-in for the CMPay (iPos) SDK's IPOSUtils (no registry serves that SDK): the iPos service is not available here,
 * so iPay pays nothing and answers, through the handler under requestCode, a result whose RESULT_MESSAGE says the
 * payment was cancelled. */
package com.brinofen.b2c.api.core;

import android.content.Context;
import android.os.Handler;

public class IPOSUtils {
	public static final String CANCELLED_RESULT = "<RESULT_MESSAGE>支付已取消</RESULT_MESSAGE>";

	private final Context context;

	public IPOSUtils(Context context) {
		this.context = context;
	}

	public void iPay(String orderXml, int requestCode, Handler handler) {
		if (handler != null) {
			handler.obtainMessage(requestCode, CANCELLED_RESULT).sendToTarget();
		}
	}
}
